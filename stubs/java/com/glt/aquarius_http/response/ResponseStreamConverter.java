// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http.response;

import java.io.InputStream;
import java.lang.reflect.Type;

public interface ResponseStreamConverter {
    Object read(InputStream inputStream, Type type) throws ResponseStreamConverterException;
}
