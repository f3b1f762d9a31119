package no.evralia.chargeo.comm;

import com.glt.aquarius_http.request.Request;
import com.google.gson.Gson;

public final class RequestFactory {
    /**
     * @param path        path of the request.
     * @param requestBody an object that will be transformed into the correct json format.
     * @return a POST request.
     */
    public static Request createPostRequest(String path, Object requestBody) {
        Request request = new Request();
        request.setMethod(Request.Method.POST);
        request.setPath(path);

        Gson gson = new Gson();
        request.setPostContent(gson.toJson(requestBody));
        return request;
    }

    /**
     * @param path path of the request.
     * @return a GET request.
     */
    public static Request createGetRequest(String path) {
        Request request = new Request();
        request.setMethod(Request.Method.GET);
        request.setPath(path);
        return request;
    }
}
