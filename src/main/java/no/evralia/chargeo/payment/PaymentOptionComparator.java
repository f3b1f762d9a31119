/*
 * Ordering used to sort payment options for display: personal cards come first, then cards of the
 * same type by case-insensitive display string.
 */
package no.evralia.chargeo.payment;

import android.text.TextUtils;

import java.util.Comparator;

public class PaymentOptionComparator implements Comparator<PaymentOption> {

    // Personal options sort before other types; options of the same type sort by display string.
    @Override
    public int compare(PaymentOption lhs, PaymentOption rhs) {
        if (lhs.paymentType == rhs.paymentType) {
            return compareDisplayString(lhs, rhs);
        }
        if (lhs.isPersonal()) {
            return -1;
        }
        if (rhs.isPersonal()) {
            return 1;
        }
        return 0;
    }

    /**
     * Non-empty strings compare ignoring case, so Amex sorts before visa. A non-empty string sorts
     * before an empty or null one, and two empty ones tie.
     */
    private int compareDisplayString(PaymentOption lhs, PaymentOption rhs) {
        if (!TextUtils.isEmpty(lhs.displayString) && !TextUtils.isEmpty(rhs.displayString)) {
            return lhs.displayString.compareToIgnoreCase(rhs.displayString);
        }
        if (!TextUtils.isEmpty(lhs.displayString)) {
            return -1;
        }
        if (!TextUtils.isEmpty(rhs.displayString)) {
            return 1;
        }

        return 0;
    }
}
