/*
 * Carries the inputs for one charge start: the connector whose id names the charge point, the
 * optional vehicle and payment option, and three optional callbacks. StartChargeTask reads the
 * selections once when it is built and runs the callbacks at the matching points of the request.
 */
package no.evralia.chargeo.charging.start;

import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.vehicle.Vehicle;
import no.evralia.chargeo.payment.PaymentOption;
import no.evralia.chargeo.util.Action;

public class StartChargeParams {
    /**
     * Each action may stay null; StartChargeTask skips null actions rather than calling them.
     */
    private Action completeAction;
    private Action hideProgressAction;
    private Action showProgressAction;
    public final Connector connector;
    public Vehicle vehicle;
    public PaymentOption paymentOption;

    public StartChargeParams(Vehicle vehicle, PaymentOption paymentOption, Connector connector) {
        this.connector = connector;
        this.vehicle = vehicle;
        this.paymentOption = paymentOption;
    }

    /**
     * Leaves vehicle and paymentOption null, so StartChargeTask sends null for both the plate
     * number and the payment reference.
     */
    public StartChargeParams(Connector connector) {
        this.connector = connector;
    }

    public Action getShowProgressAction() {
        return showProgressAction;
    }

    public void setShowProgressAction(Action showProgressAction) {
        this.showProgressAction = showProgressAction;
    }

    public Action getHideProgressAction() {
        return hideProgressAction;
    }

    public void setHideProgressAction(Action hideProgressAction) {
        this.hideProgressAction = hideProgressAction;
    }

    public void setCompleteAction(Action startChargeCompleteAction) {
        this.completeAction = startChargeCompleteAction;
    }

    public Action getCompleteAction() {
        return completeAction;
    }
}
