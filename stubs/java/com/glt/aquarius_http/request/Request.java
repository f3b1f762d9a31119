// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public enum Method { GET, POST, PUT, DELETE }

    private Method method;
    private String path;
    private String postContent;
    private final List<RequestParam> params = new ArrayList<RequestParam>();
    private final Map<String, String> headers = new HashMap<String, String>();

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public List<RequestParam> getParams() {
        return params;
    }

    public void addParam(String key, String value) {
        params.add(new RequestParam(key, value));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public boolean hasByteContent() {
        return false;
    }
}
