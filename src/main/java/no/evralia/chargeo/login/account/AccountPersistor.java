/*
 * Stores the account's credentials in one private shared-preferences file and reads them back, so
 * other classes can check and renew the session without holding state themselves. save writes all
 * four fields in one edit, setToken replaces or removes only the access token, and
 * deleteCredentials wipes the whole file. A reader gets null for any string entry that was never
 * written or was removed.
 */
package no.evralia.chargeo.login.account;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPersistor {

    private final SharedPreferences sharedPrefs;

    public AccountPersistor(Context context) {
        sharedPrefs = context.getSharedPreferences("AccountPersistor.xml", Context.MODE_PRIVATE);
    }

    public void save(AccountDetails details) {
        // All four puts go into one editor, and apply updates the in-memory values at once before
        // writing to disk asynchronously, so readers in this process see the new set together.
        sharedPrefs.edit()
                .putLong("KEY_USER_ID", details.getUserId())
                .putString("KEY_PHONE_NUMBER", details.getPhoneNumber())
                .putString("KEY_TOKEN", details.getToken())
                .putString("KEY_REFRESH_TOKEN", details.getRefreshToken())
                .apply();
    }

    public String getPhoneNumber() {
        return sharedPrefs.getString("KEY_PHONE_NUMBER", null);
    }

    public boolean hasToken() {
        return getToken() != null;
    }

    public String getToken() {
        return sharedPrefs.getString("KEY_TOKEN", null);
    }

    public void setToken(String token) {
        // A null token removes the key instead of storing null, so hasToken reports false
        // afterwards.
        if (token != null) {
            sharedPrefs.edit().putString("KEY_TOKEN", token).apply();
        } else {
            sharedPrefs.edit().remove("KEY_TOKEN").apply();
        }
    }

    public boolean hasRefreshToken() {
        return getRefreshToken() != null;
    }

    public String getRefreshToken() {
        return sharedPrefs.getString("KEY_REFRESH_TOKEN", null);
    }

    /**
     * clear drops every key in this file, including the user id and phone number, not just the
     * tokens.
     */
    public void deleteCredentials() {
        sharedPrefs.edit().clear().apply();
    }

    /**
     * Only the refresh token is checked; a missing phone number does not block re-authentication
     * here.
     */
    public boolean canReAuthenticate() {
        return hasRefreshToken();
    }

}
