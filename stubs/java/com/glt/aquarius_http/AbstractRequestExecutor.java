// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http;

import com.glt.aquarius_http.config.HttpConnectionConfig;
import com.glt.aquarius_http.exception.InvalidResponseException;
import com.glt.aquarius_http.exception.NotModifiedException;
import com.glt.aquarius_http.exception.OutdatedProtocolVersionException;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.exception.ServerErrorException;
import com.glt.aquarius_http.exception.UnauthorizedException;
import com.glt.aquarius_http.request.Request;
import com.glt.aquarius_http.request.RequestParam;
import com.glt.aquarius_http.response.ResponseStreamConverter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class AbstractRequestExecutor implements RequestExecutor {
    private final HttpConnectionConfig config;
    private final ResponseStreamConverter converter;
    private final OkHttpClient httpClient;

    protected AbstractRequestExecutor(HttpConnectionConfig config, ResponseStreamConverter converter) {
        this.config = config;
        this.converter = converter;
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getConnectionResponseTimeout(), TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .build();
    }

    public void checkForServiceError(Object response) throws RequestExecutorException {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T execute(Request request, Type type) throws RequestExecutorException {
        String url = getUrl(request);
        try (Response response = httpClient.newCall(toHttpRequest(request, url)).execute()) {
            if (!response.isSuccessful()) {
                checkForHttpError(response);
            }
            if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            Object result = converter.read(bodyStream(response), type);
            checkForServiceError(result);
            return (T) result;
        } catch (RequestExecutorException e) {
            throw e;
        } catch (Exception e) {
            throw new RequestExecutorException("Error while executing " + request.getMethod() + " towards: " + url, e);
        }
    }

    private String getUrl(Request request) {
        String host = config.getHost();
        String path = request.getPath();
        StringBuilder url = new StringBuilder(host.endsWith("/") ? host.substring(0, host.length() - 1) : host)
                .append('/').append(path.startsWith("/") ? path.substring(1) : path);
        String separator = "?";
        for (RequestParam param : request.getParams()) {
            url.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            separator = "&";
        }
        return url.toString();
    }

    private okhttp3.Request toHttpRequest(Request request, String url) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(config.getDefaultHeaders());
        headers.putAll(request.getHeaders());
        headers.put("User-Agent", config.getUserAgent());

        RequestBody body = null;
        if (request.getMethod() != Request.Method.GET) {
            String content = request.getPostContent() != null ? request.getPostContent() : "";
            body = RequestBody.create(MediaType.parse(config.getContentType()), content);
        }
        return new okhttp3.Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .method(request.getMethod().toString(), body)
                .build();
    }

    private static InputStream bodyStream(Response response) throws IOException {
        InputStream in = response.body().byteStream();
        return "gzip".equalsIgnoreCase(response.header("Content-Encoding")) ? new GZIPInputStream(in) : in;
    }

    private static void checkForHttpError(Response response) throws RequestExecutorException {
        String errorMessage = null;
        try {
            errorMessage = new String(bodyStream(response).readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
        }
        int code = response.code();
        if ("force".equalsIgnoreCase(response.header("X-Client-Upgrade"))) {
            throw new OutdatedProtocolVersionException(response.header("X-Upgrade-URL"));
        } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new UnauthorizedException(errorMessage);
        } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new ServerErrorException(errorMessage);
        } else if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw new NotModifiedException(errorMessage);
        } else {
            throw new InvalidResponseException(errorMessage);
        }
    }
}
