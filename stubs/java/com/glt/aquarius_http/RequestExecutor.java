// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import java.lang.reflect.Type;

public interface RequestExecutor {
    <T> T execute(Request request, Type type) throws RequestExecutorException;

    default <T> T execute(Request request, Class<T> type) throws RequestExecutorException {
        return execute(request, (Type) type);
    }
}
