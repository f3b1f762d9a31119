/*
 * Serializable value describing one payment method, passed between screens in intent extras and
 * compared by type and reference id.
 */
package no.evralia.chargeo.payment;

import java.io.Serializable;

public class PaymentOption implements Serializable {
    public String referenceId;
    public String displayString;
    public PaymentOptionType paymentType;

    public static PaymentOption create(PaymentOptionType paymentType, String referenceId, String displayString) {
        PaymentOption paymentOption = new PaymentOption();
        paymentOption.paymentType = paymentType;
        paymentOption.referenceId = referenceId;
        paymentOption.displayString = displayString;

        return paymentOption;
    }

    public boolean isPersonal() {
        return paymentType == PaymentOptionType.PERSONAL_CREDIT_CARD;
    }


    /**
     * Equality depends only on payment type and reference id. Two options that differ just in
     * displayString are equal, so list removal matches on those two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof PaymentOption) {
            PaymentOption candidate = (PaymentOption) o;
            if (candidate.paymentType == paymentType && candidate.referenceId.equals(referenceId)) {
                return true;
            }
        }
        return false;
    }
}
