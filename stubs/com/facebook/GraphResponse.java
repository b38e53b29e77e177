package com.facebook;

/** Stand-in for Facebook's GraphResponse; the stand-in Graph API answers without error. */
public class GraphResponse {
    GraphResponse() {
    }

    /** The real type is FacebookRequestError; no request fails here. */
    public Object getError() {
        return null;
    }
}
