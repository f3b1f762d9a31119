// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http.exception;

public class UnmarshalException extends Exception {
}
