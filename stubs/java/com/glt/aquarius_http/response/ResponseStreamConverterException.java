// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http.response;

public class ResponseStreamConverterException extends Exception {
    public ResponseStreamConverterException(String message) {
        super(message);
    }
}
