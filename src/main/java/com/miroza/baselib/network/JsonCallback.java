package com.miroza.baselib.network;

/**
 * Reply callback of NetworkConfig, run on the main thread. It is an abstract class so that the
 * type argument of an anonymous subclass (e.g. new JsonCallback&lt;BaseBean&lt;LoginBean&gt;&gt;(){...})
 * stays readable at run time: NetworkConfig parses the reply into that type.
 */
public abstract class JsonCallback<T> {

    /**
     * @param rawData the reply's JSON text as received
     */
    public abstract void onResponse(T response, String rawData);

    /**
     * Gets an ApiException when the server answered but the reply is unusable (an HTTP error
     * status or unreadable JSON), and the I/O exception itself when the request did not go
     * through.
     */
    public abstract void onFailure(Throwable t);
}
