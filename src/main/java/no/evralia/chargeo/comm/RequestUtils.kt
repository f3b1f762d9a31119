/*
 * Builds request objects for the aquarius_http client. Each factory sets the HTTP method and path.
 * The POST, PUT and DELETE variants also serialize the given body to JSON with a new Gson and
 * attach it as post content, while GET carries no body.
 */
package no.evralia.chargeo.comm

import com.glt.aquarius_http.request.Request
import com.google.gson.Gson

object RequestUtils {

    @JvmStatic
    fun createPostRequest(path: String, body: Any): Request {
        val request = Request()
        request.setMethod(Request.Method.POST)
        request.setPath(path)

        val gson = Gson()
        val json = gson.toJson(body)
        request.setPostContent(json)

        return request
    }

    @JvmStatic
    fun createGetRequest(path: String): Request {
        val request = Request()
        request.setMethod(Request.Method.GET)
        request.setPath(path)
        return request
    }

    @JvmStatic
    fun createDeleteRequest(path: String, body: Any): Request {
        val request = Request()
        request.setMethod(Request.Method.DELETE)
        request.setPath(path)

        // DELETE also gets a JSON body, set through setPostContent as for POST.
        val gson = Gson()
        val json = gson.toJson(body)
        request.setPostContent(json)

        return request
    }

    @JvmStatic
    fun createPutRequest(path: String, body: Any): Request {
        val request = Request()
        request.setMethod(Request.Method.PUT)
        request.setPath(path)

        val gson = Gson()
        val json = gson.toJson(body)
        request.setPostContent(json)

        return request
    }
}
