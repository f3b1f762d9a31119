/*
 * Keeps the current ActiveCharge as JSON in the default SharedPreferences, with an in-memory copy,
 * behind a lazily created singleton. save and delete update both copies, and getActiveCharge reads
 * preferences only while the memory copy is null. Dates are written in a fixed pattern; when
 * stored JSON fails to parse with it, loading retries with Gson's default date handling and
 * rewrites any result in the current format.
 */
package no.evralia.chargeo.charging;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.util.CrashReporter;

public class ActiveChargeStore {
  private static final String JSON_ACTIVE_CHARGE = "ActiveCharge.json";

  private static ActiveChargeStore staticInstance;

  private ActiveCharge memoryCached = null;
  private final int appVersionCode;

  private ActiveChargeStore(int appVersionCode) {
    this.appVersionCode = appVersionCode;
  }

  public synchronized static ActiveChargeStore getInstance() {
    if (staticInstance == null) {
      // fixed app version code, selects the date format used for stored charges
      staticInstance = new ActiveChargeStore(35);
    }
    return staticInstance;
  }

    public synchronized void save(ActiveCharge activeCharge) {
        String json = createGson().toJson(activeCharge);
        getSharedPrefs().edit().putString(JSON_ACTIVE_CHARGE, json).apply();
        memoryCached = activeCharge;
    }

    private Gson createGson() {
        return createGsonForVersionCode(appVersionCode);
    }

    /**
     * Codes of 6 and above get the explicit millisecond pattern with a literal Z, and lower codes
     * get Gson's default. With code 35 the pattern is always chosen, and 5 is passed only on the
     * fallback path.
     */
    private Gson createGsonForVersionCode(int appVersion) {
        return (appVersion >= 6)
            ? new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
            : new Gson();
    }

    public synchronized ActiveCharge getActiveCharge() {
        // A null load leaves memoryCached null, so every later call reads preferences again until
        // something is saved.
        return memoryCached == null ? memoryCached = loadFromPrefs() : memoryCached;
    }

    /**
     * Not synchronized and bypasses the cache; if both parses fail, the error goes to
     * CrashReporter, null is returned and the stored JSON stays as it is.
     */
    public ActiveCharge loadFromPrefs() {
        String gsonString = getSharedPrefs().getString(JSON_ACTIVE_CHARGE, null);
        if (gsonString != null) {
            try {
                return createGson().fromJson(gsonString, ActiveCharge.class);
            } catch (JsonSyntaxException cause) {
                try {
                    ActiveCharge activeCharge = createGsonForVersionCode(5)
                        .fromJson(gsonString, ActiveCharge.class);
                    if (activeCharge != null) {
                        // Rewrites the value in the current format, and sets the cache, so the
                        // next load takes the first path.
                        save(activeCharge);
                    }
                    return activeCharge;
                } catch (JsonSyntaxException jsonSyntaxException) {
                    CrashReporter.logException(jsonSyntaxException);
                }
            }
        }
        return null;
    }

    /**
     * apply writes the removal to disk in the background, but later reads through the same
     * preferences already see it removed.
     */
    public synchronized void delete() {
        memoryCached = null;
        getSharedPrefs().edit().remove(JSON_ACTIVE_CHARGE).apply();
    }

    private SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ChargeoApplication.getContext());
    }
}
