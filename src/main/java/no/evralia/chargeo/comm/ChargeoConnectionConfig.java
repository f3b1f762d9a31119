/*
 * Supplies the HTTP settings that the request executors are built with: host, timeouts, log tag,
 * content type, user agent and a map of default headers. The header map is rebuilt on every
 * getDefaultHeaders call. It combines fixed values with the device model, the current default
 * locale and the stored account token when there is one. A token saved or cleared later therefore
 * shows up in the headers built next. A system property can replace the host at run time.
 */
package no.evralia.chargeo.comm;

import android.os.Build;

import com.glt.aquarius.utils.StringUtils;
import com.glt.aquarius_http.config.HttpConnectionConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.login.account.AccountPersistor;

public class ChargeoConnectionConfig implements HttpConnectionConfig {
    public static final String GLT_REQUEST_HEADER_VERSION_CODE_KEY = "X-Version-Code";
    public static final String GLT_REQUEST_HEADER_DEVICE_TYPE_KEY = "X-Device-Type";
    public static final String GLT_REQUEST_HEADER_CHARGEO_TOKEN = "X-Token";
    private static final String GLT_REQUEST_HEADER_ACCEPT_KEY = "Accept";
    private static final String GLT_REQUEST_HEADER_ACCEPT_VALUE = "application/json;charset=UTF-8";
    private static final String GLT_REQUEST_HEADER_ACCEPT_ENCODING_KEY = "Accept-Encoding";
    private static final String GLT_REQUEST_HEADER_ACCEPT_ENCODING_VALUE = "gzip";
    private static final String GLT_REQUEST_HEADER_GLT_PARTNER_ID = "X-PartnerId";
    private static final String GLT_REQUEST_HEADER_PARTNER_VALUE = "bkk";
    private static final String GLT_REQUEST_HEADER_GLB_LOCALE_KEY = "X-GLTLocale";

    private static final String HOST = "https://ev-service.example";
    private static final String LOG_TAG = "Charge-O";
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final int CONNECT_TIMEOUT = 10;
    private static final int CONNECTION_RESPONSE_TIMEOUT = 45;

    /**
     * Leaves out the maker when the model already starts with it. Example: manufacturer "Acme"
     * with model "Acme X1" gives "Acme X1", and model "X1" gives "Acme X1". An empty model skips
     * the first branch and yields the manufacturer followed by a trailing space.
     */
    private static String getDeviceType() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (StringUtils.notEmpty(model) && model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    @Override
    public String getUserAgent() {
        return UserAgent.getUserAgent();
    }

    @Override
    public String getHost() {
        // The system property "chargeo.host", when set, takes precedence over the HOST constant.
        return System.getProperty("chargeo.host", HOST);
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int getConnectionResponseTimeout() {
        return CONNECTION_RESPONSE_TIMEOUT;
    }

    @Override
    public Map<String, String> getDefaultHeaders() {
        // A new map is built on each call, so a caller that changes the returned map does not
        // change the headers of later calls.
        Map<String, String> defaultHeaders = new HashMap<String, String>();
        defaultHeaders.put("Content-Type", "application/json");
        defaultHeaders.put(GLT_REQUEST_HEADER_ACCEPT_KEY, GLT_REQUEST_HEADER_ACCEPT_VALUE);
        defaultHeaders.put(GLT_REQUEST_HEADER_ACCEPT_ENCODING_KEY, GLT_REQUEST_HEADER_ACCEPT_ENCODING_VALUE);
        defaultHeaders.put(GLT_REQUEST_HEADER_DEVICE_TYPE_KEY, getDeviceType());
        defaultHeaders.put(GLT_REQUEST_HEADER_VERSION_CODE_KEY, String.valueOf(35));
        defaultHeaders.put(GLT_REQUEST_HEADER_GLT_PARTNER_ID, GLT_REQUEST_HEADER_PARTNER_VALUE);
        defaultHeaders.put(GLT_REQUEST_HEADER_GLB_LOCALE_KEY, getLocale());

        // The token is read from storage on every call. When no token is stored, the X-Token
        // header is left out rather than sent empty.
        AccountPersistor accountPersistor = new AccountPersistor(ChargeoApplication.getContext());
        if (accountPersistor.hasToken()) {
            defaultHeaders.put(GLT_REQUEST_HEADER_CHARGEO_TOKEN, accountPersistor.getToken());
        }
        return defaultHeaders;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore. For example, "nb" and "NO" give "nb_NO",
        // and a locale with no country gives "nb_".
        return String.format("%s_%s", locale.getLanguage(), locale.getCountry());
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }
}
