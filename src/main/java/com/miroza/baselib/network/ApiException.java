/*
 * Checked exception that NetworkConfig passes to onFailure for a non-200 status, unparsable JSON
 * or an empty reply.
 */
package com.miroza.baselib.network;

/**
 * A request that reached the server but got no usable reply: an HTTP error status or a body that
 * is not the expected JSON. Unlike a connection failure, retrying it is pointless.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
