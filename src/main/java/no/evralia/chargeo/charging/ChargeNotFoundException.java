package no.evralia.chargeo.charging;

import com.glt.aquarius_http.exception.ServiceErrorException;

/**
 * Charging Id not found on server
 */
public class ChargeNotFoundException extends ServiceErrorException {

    /**
     * Thrown for an unknown charging id; ChargeFacade maps it to NOT_FOUND_ON_SERVER.
     */
    public ChargeNotFoundException(String message) {
        super(message);
    }

}
