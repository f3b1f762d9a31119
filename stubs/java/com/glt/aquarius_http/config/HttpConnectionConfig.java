// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http.config;

import java.util.Map;

public interface HttpConnectionConfig {
    String getUserAgent();

    String getHost();

    int getConnectTimeout();

    int getConnectionResponseTimeout();

    Map<String, String> getDefaultHeaders();

    String getLogTag();

    String getContentType();
}
