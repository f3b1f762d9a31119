/*
 * Sends usage events to Firebase Analytics through a single lazily created instance. Each public
 * method only fills a Bundle and picks the event name passed to logEvent, either "App" or "UX".
 * Actions carry an Action parameter and an optional Label, failures carry Action and ErrorMessage,
 * and screen views carry Screen.
 */
package no.evralia.chargeo.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class UsageTracking {

    private static UsageTracking instance;

    private FirebaseAnalytics firebaseAnalytics;

    private UsageTracking(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static UsageTracking instance(Context context) {
        if (instance == null) {
            instance = new UsageTracking(context);
        }
        return instance;
    }

    /**
     * Unlike trackAction, this puts all three values even when they are null.
     */
    public void trackChargingFailure(String action, String connectorId, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", action);
        bundle.putString("Connector", connectorId);
        bundle.putString("ErrorMessage", errorMessage);

        firebaseAnalytics.logEvent("App", bundle);
    }

    public void trackRequestFailure(String action, String errorMessage) {
        trackActionError("App", action, errorMessage);
    }

    public void trackAppAction(String action) {
        trackAppAction(action, null);
    }

    public void trackAppAction(String action, String label) {
        trackAction("App", action, label);
    }

    public void trackUXAction(String action) {
        trackUXAction(action, null);
    }

    public void trackUXAction(String action, String label) {
        trackAction("UX", action, label);
    }

    public void trackScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Screen", screenName);

        firebaseAnalytics.logEvent("UX", bundle);
    }

    public void trackPaymentOptionAddFailure(String description) {
        trackActionError("App", "PaymentOptionAddFailure", description);
    }

    public void trackPaymentOptionRemoveFailure(String description) {
        trackActionError("App", "PaymentOptionRemoveFailure", description);
    }

    /**
     * The Label is left out when it is null or empty, so the one-argument overloads send only
     * Action.
     */
    private void trackAction(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", action);

        if (!TextUtils.isEmpty(label)) {
            bundle.putString("Label", label);
        }

        firebaseAnalytics.logEvent(category, bundle);
    }

    private void trackActionError(String category, String action, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", action);
        bundle.putString("ErrorMessage", errorMessage);

        firebaseAnalytics.logEvent(category, bundle);
    }
}
