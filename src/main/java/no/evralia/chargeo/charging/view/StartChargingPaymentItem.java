/*
 * A start-charging row for the chosen payment option, showing a placeholder prompt when none is
 * set and otherwise the option's display string, wrapped in a format resource when the option is
 * not personal.
 */
package no.evralia.chargeo.charging.view;

import android.content.Context;
import android.util.AttributeSet;

import no.evralia.chargeo.payment.PaymentOption;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

public class StartChargingPaymentItem extends StartChargingItem {

    private PaymentOption selectedPaymentOption;

    public StartChargingPaymentItem(Context context) {
        super(context);
        configureEmpty();
    }

    public StartChargingPaymentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureEmpty();
    }

    public StartChargingPaymentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureEmpty();
    }

    private void configureEmpty() {
        configureIcons(2131165404, 2131165372);
        configureText(getContext().getString(2131624300), 2131034201);
    }

    public void setPaymentOption(PaymentOption option) {
        // A null option is accepted here and resets the row to its placeholder, unlike the
        // connector and vehicle rows.
        selectedPaymentOption = option;

        if (selectedPaymentOption != null) {
            String textToShow = selectedPaymentOption.displayString;

            if (selectedPaymentOption.isPersonal()) {
                textToShow = selectedPaymentOption.displayString;
            } else {
                // Non-personal options pass the display string as an argument into a format
                // resource, so the shown text differs from the raw value.
                textToShow = getContext().getString(2131624302, textToShow);
            }

            configureText(textToShow, 2131034144);
        } else {
            configureEmpty();
        }
    }

    public boolean hasPaymentOption() {
        return selectedPaymentOption != null;
    }

    public boolean hasValidPayment() {
        // Valid means an option is selected and the store still reports options for its
        // referenceId; the null check short-circuits before referenceId is read.
        return hasPaymentOption() && PaymentOptionStore.getInstance().hasPaymentOptions(selectedPaymentOption.referenceId);
    }

    public PaymentOption getPaymentOption() {
        return selectedPaymentOption;
    }

}
