/*
 * Callback through which a screen listing payment options reports the option the user picked.
 */
package no.evralia.chargeo.payment.select;

import no.evralia.chargeo.payment.PaymentOption;

public interface SelectPaymentOptionCallback {
    void onPaymentOptionSelected(PaymentOption paymentOption);
}
