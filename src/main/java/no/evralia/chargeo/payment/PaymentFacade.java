/*
 * Static and instance entry points that connect payment screens to the remote payment calls and to
 * the shared PaymentOptionStore singleton. Questions about existing options read only the store.
 * getPaymentOptions instead asks the server and converts the transport objects into PaymentOption
 * values, without writing them into the store. Deleting calls the remote deleter before removing
 * the option locally. Registration takes two steps: fetch a registration URL, then finalize with
 * the RegistrationResult the web page produced.
 */
package no.evralia.chargeo.payment;

import com.glt.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.payment.remote.PaymentCardRemoteDeleter;
import no.evralia.chargeo.payment.remote.PaymentOptionsFetcher;
import no.evralia.chargeo.payment.remote.PaymentRegistrationFinalizer;
import no.evralia.chargeo.payment.remote.PaymentUrlFetcher;
import no.evralia.chargeo.payment.store.PaymentOptionStore;
import no.evralia.chargeo.transport.TPaymentOption;
import no.evralia.chargeo.transport.TPaymentOptionCategory;
import no.evralia.chargeo.transport.TPaymentOptionsResponse;

public class PaymentFacade {

    /**
     * Answers from the locally stored options only; an empty store returns false without
     * iterating.
     */
    public static boolean hasPersonalPaymentOption() {
        if (hasPaymentOptions()) {
            for (PaymentOption paymentOption : PaymentOptionStore.getInstance().getPaymentOptions()) {
                if (paymentOption.isPersonal()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasPaymentOptions() {
        return PaymentOptionStore.getInstance().hasPaymentOptions();
    }

    public PaymentFacade() {
    }

    public String getPaymentRegistrationUrl() {
        return PaymentUrlFetcher.getPaymentRegistrationUrl();
    }

    public PaymentOption finalizePaymentRegistration(RegistrationResult result) {
        return PaymentRegistrationFinalizer.finalizePaymentRegistration(result);
    }

    /**
     * A null option is ignored. Otherwise the store is changed only after the remote delete call
     * returns, so an exception from that call leaves the local list untouched.
     */
    public static void deletePaymentOption(PaymentOption paymentOption) {
        if (paymentOption != null) {
            PaymentCardRemoteDeleter.deletePaymentCard(paymentOption.referenceId);
            PaymentOptionStore.getInstance().removePaymentOption(paymentOption);
        }
    }

    public static List<PaymentOption> getPaymentOptions() throws RequestExecutorException {
        TPaymentOptionsResponse response = PaymentOptionsFetcher.getPaymentOptions();
        return toPaymentOptions(response);
    }

    /**
     * A null response or a null option list yields an empty, mutable list rather than null;
     * otherwise the server's order is kept.
     */
    private static List<PaymentOption> toPaymentOptions(TPaymentOptionsResponse response) {
        List<PaymentOption> paymentOptions = new ArrayList<>();
        if (response != null && response.paymentOptions != null) {
            for (TPaymentOption tPaymentOption : response.paymentOptions) {
                paymentOptions.add(toPaymentOption(tPaymentOption));
            }
        }
        return paymentOptions;
    }

    private static PaymentOption toPaymentOption(TPaymentOption tPaymentOption) {
        PaymentOption paymentOption = new PaymentOption();
        paymentOption.referenceId = tPaymentOption.paymentOptionId;
        paymentOption.paymentType = toPaymentType(tPaymentOption.category);
        paymentOption.displayString = tPaymentOption.caption;

        return paymentOption;
    }

    /**
     * Null maps to null and BUSINESS maps to BUSINESS_ACCOUNT; every other category falls through
     * the switch to PERSONAL_CREDIT_CARD.
     */
    public static PaymentOptionType toPaymentType(TPaymentOptionCategory tCategory) {
        if (tCategory == null) {
            return null;
        }
        switch (tCategory) {
            case BUSINESS:
                return PaymentOptionType.BUSINESS_ACCOUNT;
        }

        return PaymentOptionType.PERSONAL_CREDIT_CARD;
    }

}
