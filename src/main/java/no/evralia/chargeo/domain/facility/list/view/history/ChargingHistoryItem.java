/*
 * Serializable record of one charging session, so it can travel in a Bundle; SendEmailFragment
 * reads it from its arguments under EXTRA_ITEM. The numeric fields are boxed, so any of them may
 * be null.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import no.evralia.chargeo.payment.PaymentOptionType;

public class ChargingHistoryItem implements Serializable {

    public String facility;

    public String regNo;

    public Double energyDelivered;

    public String endTime;

    public String startTime;

    public String chargingId;

    public Double kWh;

    public Integer priceCents;

    public String operatorLogoUrl;

    public PaymentOptionType paymentType;

    public String paymentCaption;

    public String discountName;

    public Integer discountCents;

    public List<DiscountReceipt> discountReceipts;

    public String rfid;

    public String cpcId;

    public Integer creditCents;

    /**
     * True only when a payment type exists and the caption is non-empty; a type with a null or
     * empty caption counts as no payment info.
     */
    public boolean hasPaymentInfo() {
        return paymentType != null && !TextUtils.isEmpty(paymentCaption);
    }
}
