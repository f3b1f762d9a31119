/*
 * Keeps the user's payment options as a JSON array in a private shared preferences file, together
 * with the reference id of the most recently used option. One lazily created instance is shared,
 * and building it moves any card held by PaymentCardStore into the list. Every read decodes the
 * whole array with Gson and every change rewrites it, so each returned list is a new copy. New
 * options go to the front, and the front option is the default when no stored recent id matches.
 */
package no.evralia.chargeo.payment.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.payment.PaymentOption;

public class PaymentOptionStore {
    /**
     * Set on the first getInstance call and returned by later calls.
     */
    private static PaymentOptionStore INSTANCE;

    private final Gson gson = new Gson();

    private final SharedPreferences paymentPreferences;

    private PaymentOptionStore(Context context) {
        paymentPreferences = context.getSharedPreferences("paymentOptionStore", Context.MODE_PRIVATE);
        // Runs after paymentPreferences is assigned, because the migration writes through
        // addPaymentOption.
        addPaymentCardFromPreviousVersion();
    }

    private void addPaymentCardFromPreviousVersion() {
        if (PaymentCardStore.hasCard()) {
            // An old card without a masked number gives no option, so nothing is added for it.
            PaymentOption paymentCard = PaymentCardStore.getPaymentCard();
            if (paymentCard != null) {
                addPaymentOption(paymentCard);
            }
            PaymentCardStore.clear();
        }
    }

    private static PaymentOptionStore createInstance() {
        INSTANCE = new PaymentOptionStore(ChargeoApplication.getContext());
        return INSTANCE;
    }

    public static PaymentOptionStore getInstance() {
        return INSTANCE == null ? createInstance() : INSTANCE;
    }

    public void setPaymentOptions(List<PaymentOption> paymentOptions) {
        String json = toJson(paymentOptions);
        // apply saves to disk in the background, but later reads through the same preferences see
        // the new value at once.
        paymentPreferences.edit().putString(KEY_PAYMENT_OPTIONS, json).apply();
    }

    public void addPaymentOption(PaymentOption paymentOption) {
        List<PaymentOption> list = new ArrayList<>();
        list.addAll(getPaymentOptions());
        // Index 0 puts the newest option first, where getMostRecentlyUsed falls back to it; with
        // [A, B] stored, adding C gives [C, A, B].
        list.add(0, paymentOption);
        setPaymentOptions(list);
    }

    public boolean hasPaymentOptions() {
        return !getPaymentOptions().isEmpty();
    }

    public boolean hasPaymentOptions(String id) {
        // An empty store gives false without a lookup; otherwise the id must match some option's
        // referenceId.
        return hasPaymentOptions() && getPaymentOptionById(id) != null;
    }

    public List<PaymentOption> getPaymentOptions() {
        List<PaymentOption> list = new ArrayList<>();
        String json = paymentPreferences.getString(KEY_PAYMENT_OPTIONS, null);
        // A missing key and an empty string both give an empty list, so a cleared store reads as
        // having no options.
        if (!TextUtils.isEmpty(json)) {
            list.addAll(fromJson(json));
        }
        return list;
    }

    private List<PaymentOption> fromJson(String json) {
        // Arrays.asList gives a fixed-size list; getPaymentOptions copies it into an ArrayList, so
        // callers can change what they receive.
        return Arrays.asList(gson.fromJson(json, PaymentOption[].class));
    }

    private String toJson(List<PaymentOption> options) {
        return gson.toJson(options.toArray(), PaymentOption[].class);
    }

    private PaymentOption getPaymentOptionById(String id) {
        for (PaymentOption option : getPaymentOptions()) {
            // The first option with a matching id wins. A null id would throw here, which is why
            // getMostRecentlyUsed checks for null first.
            if (id.equals(option.referenceId)) {
                return option;
            }
        }
        return null;
    }

    public void removePaymentOption(PaymentOption paymentOption) {
        List<PaymentOption> list = new ArrayList<>();
        list.addAll(getPaymentOptions());
        // List.remove uses PaymentOption's equals and drops only the first equal entry; if none
        // matches, the list is rewritten unchanged.
        list.remove(paymentOption);
        setPaymentOptions(list);
    }

    public void setMostRecentlyUsed(String id) {
        paymentPreferences.edit().putString(KEY_MOST_RECENT_PAYMENT_REFERENCE, id).apply();
    }

    public PaymentOption getMostRecentlyUsed() {
        String id = paymentPreferences.getString(KEY_MOST_RECENT_PAYMENT_REFERENCE, null);
        PaymentOption selectedOption = id != null ? getPaymentOptionById(id) : null;

        // A stored id that no longer matches, for example after that option was removed, falls
        // back to the first option; with no options the result is null.
        if (selectedOption != null) {
            return selectedOption;
        } else {
            return hasPaymentOptions() ? getPaymentOptions().get(0) : null;
        }
    }

    public boolean isMostRecent(PaymentOption paymentOption) {
        PaymentOption mostRecent = getMostRecentlyUsed();
        // Options match by reference id, not by object equality.
        return mostRecent != null && mostRecent.referenceId.equals(paymentOption.referenceId);
    }

    public void clear() {
        // This removes both the option list and the recent id, since both live in this preferences
        // file.
        paymentPreferences.edit().clear().apply();
    }

    private static final String KEY_PAYMENT_OPTIONS = "KEY_PAYMENT_OPTIONS";
    public static final String KEY_MOST_RECENT_PAYMENT_REFERENCE = "KEY_MOST_RECENT_PAYMENT_REFERENCE";
}
