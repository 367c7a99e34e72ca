// Stand-in for OkGo 3.x's com.lzy.okgo.model.Response (no registry serves OkGo): what a callback receives,
// the converted body or the exception, with the OkHttp response when there was one.
package com.lzy.okgo.model;

/**
 * Has no isFromCache or code(); a cached body shows only as a null raw response.
 */
public class Response<T> {
    // Named apart from the getters, so that Kotlin's response.exception / rawResponse reach the getters.
    private final T result;
    private final Throwable error;
    private final okhttp3.Response raw;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        result = body;
        error = exception;
        raw = rawResponse;
    }

    public T body() {
        return result;
    }

    public Throwable getException() {
        return error;
    }

    /** The HTTP status message, or null when the body came from the cache or no response arrived. */
    public String message() {
        return raw == null ? null : raw.message();
    }

    public okhttp3.Response getRawResponse() {
        return raw;
    }
}
