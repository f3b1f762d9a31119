// Stand-in for the maker's HTTP library (com.glt.aquarius_http), written from the app's calls.
package com.glt.aquarius_http.exception;

public class OutdatedProtocolVersionException extends RequestExecutorException {
    private final String upgradeURL;

    public OutdatedProtocolVersionException(String upgradeURL) {
        super("Client upgrade required: " + upgradeURL);
        this.upgradeURL = upgradeURL;
    }

    public String getUpgradeURL() {
        return upgradeURL;
    }
}
