package com.google.android.gms.common.api;

/** Stand-in for gms' ApiException: a failed call with its status code ("code: message"). */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
