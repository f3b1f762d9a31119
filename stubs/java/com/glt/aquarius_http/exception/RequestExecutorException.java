// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http.exception;

import java.io.IOException;

public class RequestExecutorException extends IOException {
    public RequestExecutorException(String message) {
        super(message);
    }

    public RequestExecutorException(String message, Throwable cause) {
        super(message, cause);
    }
}
