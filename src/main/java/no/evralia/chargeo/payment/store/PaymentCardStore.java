/*
 * Reads and clears a single payment card kept under two keys in the app's default shared
 * preferences. PaymentOptionStore reads it when it is built, moves any card into its own list, and
 * then clears these keys.
 */
package no.evralia.chargeo.payment.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.payment.PaymentOption;
import no.evralia.chargeo.payment.PaymentOptionType;

@Deprecated
public class PaymentCardStore {

    private static SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ChargeoApplication.getContext());
    }

    public static boolean hasCard() {
        return getSharedPrefs().getString("PaymentCardStore.cardReference", null) != null;
    }

    public static void clear() {
        getSharedPrefs()
                .edit()
                .remove("PaymentCardStore.cardReference")
                .remove("PaymentCardStore.cardMaskedNumber")
                .commit();
    }

    public static PaymentOption getPaymentCard() {
        SharedPreferences prefs = getSharedPrefs();
        String reference = prefs.getString("PaymentCardStore.cardReference", null);
        String maskedNumber = prefs.getString("PaymentCardStore.cardMaskedNumber", null);

        // Whether an option is built depends only on the masked number, so the created option may
        // still carry a null reference.
        return maskedNumber == null ? null :
                PaymentOption.create(PaymentOptionType.PERSONAL_CREDIT_CARD, reference, maskedNumber);
    }
}
