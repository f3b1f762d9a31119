/*
 * Holds the four values that identify a signed-in account as an immutable object: user id, phone
 * number, access token and refresh token. A nested fluent builder collects them before
 * construction. The login flow fills it from a verification response and hands it to the
 * persistor, which reads each getter to write one stored entry per field.
 */
package no.evralia.chargeo.login.account;

public class AccountDetails {

    private final long userId;
    private final String phoneNumber;
    private final String token;
    private final String refreshToken;

    public AccountDetails(long userId, String phoneNumber, String token, String refreshToken) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.token = token;
        this.refreshToken = refreshToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Each setter returns the builder itself so calls chain. A field never set keeps its Java
     * default, 0 for userId and null for the strings, and build passes those defaults straight to
     * the constructor.
     */
    public static class AccountDetailsBuilder {

        private long userId;
        private String phoneNumber;
        private String token;
        private String refreshToken;

        public AccountDetailsBuilder userId(long userId) {
            this.userId = userId;
            return this;
        }

        public AccountDetailsBuilder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public AccountDetailsBuilder token(String token) {
            this.token = token;
            return this;
        }

        public AccountDetailsBuilder refreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public AccountDetails build() {
            return new AccountDetails(userId, phoneNumber, token, refreshToken);
        }

    }
}
