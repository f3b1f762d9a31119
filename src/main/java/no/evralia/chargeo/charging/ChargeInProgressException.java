package no.evralia.chargeo.charging;

import com.glt.aquarius_http.exception.ServiceErrorException;

/**
 * Starting a new charge failed, another charge still active
 */
public class ChargeInProgressException extends ServiceErrorException {

    /**
     * Thrown when the server refuses a start; ChargeFacade.startCharge reacts by loading the
     * current charge.
     */
    public ChargeInProgressException(String message) {
        super(message);
    }

}
