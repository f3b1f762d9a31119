/*
 * Sends an HTTP request through OkHttp with a multipart form body of JPEG files read from disk,
 * and turns the reply into a typed result or an exception. execute builds the OkHttp request from
 * the generic request and performs it synchronously. A 2xx body is then converted and its service
 * result code checked; a failing status and its headers are mapped to a specific exception. The
 * image list and folder are fixed at construction, so every request sent through one instance
 * carries the same files. Redirects are not followed, so a 3xx reply is handled as an error.
 */
package no.evralia.chargeo.inspection.comm;

import android.net.Uri;
import android.util.Log;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.config.HttpConnectionConfig;
import com.glt.aquarius_http.exception.InvalidResponseException;
import com.glt.aquarius_http.exception.NotModifiedException;
import com.glt.aquarius_http.exception.OutdatedProtocolVersionException;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.exception.ServerErrorException;
import com.glt.aquarius_http.exception.ServiceErrorException;
import com.glt.aquarius_http.exception.UnauthorizedException;
import com.glt.aquarius_http.request.RequestParam;
import com.glt.aquarius_http.response.ResponseStreamConverter;
import com.glt.aquarius_http.response.ResponseStreamConverterException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import no.evralia.chargeo.charging.ChargeInProgressException;
import no.evralia.chargeo.charging.ChargeNotFoundException;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.transport.TBaseResponse;
import no.evralia.chargeo.transport.TResultCode;
import no.evralia.chargeo.util.ChargeoLog;
import no.evralia.chargeo.util.ImageUtil;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InspectionMultipartRequestExecutor implements RequestExecutor {

    private static final ChargeoLog log = new ChargeoLog();

    private final HttpConnectionConfig config;
    private final OkHttpClient httpClient;
    private final ResponseStreamConverter converter;
    private final List<InspectionDeviationImage> multipartImages;
    private final String imagesFolder;

    public InspectionMultipartRequestExecutor(HttpConnectionConfig config, ResponseStreamConverter converter, List<InspectionDeviationImage> multipartImages, String imagesFolder) {
        this.config = config;
        this.converter = converter;
        this.multipartImages = multipartImages;
        this.imagesFolder = imagesFolder;
        httpClient = getHttpClient(config.getConnectTimeout(), config.getConnectionResponseTimeout());
    }

    /**
     * Both timeouts are taken as seconds, so a config value of 30 gives 30 s to connect and 30 s
     * between reads.
     */
    private static OkHttpClient getHttpClient(int connectTimeout, int connectResponseTimeout) {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(connectResponseTimeout, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .build();
    }

    private static String infoForRequest(Request httpRequest) {
        return MessageFormat.format("{0} towards: {1}", httpRequest.method(),httpRequest.url().toString());
    }

    /**
     * Removes one trailing slash so the host joins the path without a double slash; null passes
     * through unchanged.
     */
    private static String stripTrailingSlash(String path) {
        if(path != null && path.endsWith("/"))
            path = path.substring(0, path.length()-1);
        return path;
    }

    /**
     * Removes one leading slash but leaves a lone "/" as it is; null passes through unchanged.
     */
    private static String stripLeadingSlash(String path) {
        if(path != null && path.startsWith("/") && path.length() > 1)
            path = path.substring(1);
        return path;
    }

    /**
     * A RequestExecutorException from any step is rethrown unchanged. Any other exception inside
     * the try, from the call, the conversion or the body reading, is wrapped with the method and
     * URL for context. The request is built before the try, so failures while building it are not
     * wrapped.
     */
    @Override
    public Object execute(com.glt.aquarius_http.request.Request request, Type returnType) throws RequestExecutorException {
        Request httpRequest = toHttpRequest(request);
        try {
            Response response = performCall(httpRequest);
            if(handleResponse(response))
                return handleSuccess(returnType, response);
            else
                return null;
        } catch(RequestExecutorException ex){
            throw ex;
        } catch (Exception ex) {
            throw new RequestExecutorException("Error while executing " + infoForRequest(httpRequest), ex);
        }
    }

    /**
     * The body must be a TBaseResponse, and a body of another type fails the cast, which execute
     * then wraps. Any non-SUCCESS result code raises an exception chosen by errorCode, carrying
     * the server's errorMessage.
     */
    private void checkForServiceError(Object body) throws RequestExecutorException {
        TBaseResponse baseResponse = (TBaseResponse)body;
        if (baseResponse.resultCode != TResultCode.SUCCESS) {
            if ("MULTIPLE_CHARGING_ATTEMPTS_ERROR".equals(baseResponse.errorCode)) {
                throw new ChargeInProgressException(baseResponse.errorMessage);
            } else if ("UNKNOWN_CHARGING_ERROR".equals(baseResponse.errorCode)) {
                throw new ChargeNotFoundException(baseResponse.errorMessage);
            } else {
                throw new ServiceErrorException(baseResponse.errorMessage);
            }
        }
    }

    /**
     * A 2xx reply returns true; any other reply goes to checkForHttpError, which throws on every
     * path.
     */
    private boolean handleResponse(Response response) throws ResponseStreamConverterException, IOException {
        if(response.isSuccessful()){
            return true;
        } else {
            checkForHttpError(response);
            return false;
        }
    }

    /**
     * A 204 reply returns null without touching the body; otherwise the body stream is converted
     * to returnType and its result code is checked before it is returned.
     */
    private Object handleSuccess(Type returnType, Response response) throws ResponseStreamConverterException, IOException {
        if(response.code() == HttpURLConnection.HTTP_NO_CONTENT){
            return null;
        } else {
            Object result = converter.read(response.body().byteStream(), returnType);
            checkForServiceError(result);
            return result;
        }
    }

    private Response performCall(Request request) throws Exception {
        Response response = httpClient.newCall(request).execute();
        printResponse(response);
        return response;
    }

    /**
     * Headers are merged so that request headers override defaults with the same name, and the
     * User-Agent from config overrides both. The query string comes from the request's params,
     * while the body is always the multipart image form.
     */
    private Request toHttpRequest(com.glt.aquarius_http.request.Request request) {
        HttpUrl url = getUrl(request);

        Request.Builder builder = new Request.Builder().url(url);
        // add standard headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(config.getDefaultHeaders());
        headers.putAll(request.getHeaders());
        headers.put("User-Agent", config.getUserAgent());
        // Headers.of replaces all headers set so far. The Connection header added after it, only
        // when the request has byte content, replaces any Connection value from this map.
        builder.headers(Headers.of(headers));
        // set connection to keep-alive if streaming bytecontent to server
        if(request.hasByteContent())
            builder.header("Connection", "Keep-Alive");

        builder.method(request.getMethod().toString(), buildRequestBody());

        return builder.build();
    }

    /**
     * Joins host and path with exactly one slash, so a host ending "/api/" and path
     * "/inspection/x" give ".../api/inspection/x". Each param is then appended as an encoded query
     * parameter. The path is appended as already encoded, so it is not escaped here.
     */
    private HttpUrl getUrl(com.glt.aquarius_http.request.Request request) {
        Uri.Builder uriBuilder = Uri.parse(stripTrailingSlash(config.getHost())).buildUpon();
        uriBuilder.appendEncodedPath(stripLeadingSlash(request.getPath()));
        if(request.getParams() != null) {
            for(RequestParam param : request.getParams())
                uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return HttpUrl.get(URI.create(uriBuilder.build().toString()));
    }

    /**
     * Adds one "files" part per image, named by its file name and read from imagesFolder plus that
     * name, so the folder string must end with a separator. OkHttp refuses to build a multipart
     * body with no parts, and InspectionReportRequest only picks this executor when there is at
     * least one image.
     */
    private RequestBody buildRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for(InspectionDeviationImage image : multipartImages) {
            String fileName = image.getFileName();
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), ImageUtil.loadImageBytes(imagesFolder  + fileName));
            builder.addFormDataPart("files", fileName, fileBody);
        }
        return builder.build();
    }

    private void printResponse(Response response) {
        if(response != null)
            Log.d(config.getLogTag(), "Got response: " + response.code() + " for request " + response.request().toString());
        else
            Log.d(config.getLogTag(), "Got no response.");
    }

    /**
     * The error body is read before the branches so that every exception carries it. A
     * forced-upgrade header wins over the status code. After that, 401 or 403 means unauthorized,
     * 500 a server error and 304 not modified; any other status, including other 3xx codes, is an
     * invalid response.
     */
    private void checkForHttpError(Response response) throws RequestExecutorException {
        if(response == null) throw new RequestExecutorException("No response, nothing to read.");
        int responseCode = response.code();
        String errorMessage = getBodyFromErrorResponse(response);
        if(isForcedUpdate(response)){
            handleForcedUpgrade(response);
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new UnauthorizedException(errorMessage);
        } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new ServerErrorException(errorMessage);
        } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw new NotModifiedException(errorMessage);
        } else {
            throw new InvalidResponseException(errorMessage);
        }
    }

    /**
     * Returns null when there is no body or reading it fails, so exception messages may be null.
     */
    private String getBodyFromErrorResponse(Response response) {
        String errorMessage = null;
        if(response.body() != null)
            try {
                errorMessage = response.body().string();
            } catch(IOException e) { }
        return errorMessage;
    }

    private void handleForcedUpgrade(Response response) throws OutdatedProtocolVersionException {
        throw new OutdatedProtocolVersionException(extractUpgradeURL(response));
    }

    /**
     * Returns the X-Upgrade-URL header value, or null when the header is absent.
     */
    private String extractUpgradeURL(Response response) {
        String url = null;
        if (response != null) {
            String upgradeUrl = response.header("X-Upgrade-URL");
            if(upgradeUrl != null){
                url = upgradeUrl;
            }
        }
        return url;
    }

    /**
     * True only when X-Client-Upgrade equals "force" ignoring case, so "FORCE" counts but "forced"
     * does not.
     */
    private boolean isForcedUpdate(Response response) {
        String forceUpgradeMode = response.header("X-Client-Upgrade");
        if(forceUpgradeMode != null && forceUpgradeMode.equalsIgnoreCase("force")){
            return true;
        } else {
            return false;
        }
    }

}
