/*
 * Sets up the request executor with the app's connection settings and Gson decoding. Any decoded
 * response whose result code is not SUCCESS is turned into an exception chosen by its error code.
 */
package no.evralia.chargeo.comm;

import com.glt.aquarius_http.AbstractRequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.exception.ServiceErrorException;
import com.glt.aquarius_http.exception.UnauthorizedException;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.charging.ChargeInProgressException;
import no.evralia.chargeo.charging.ChargeNotFoundException;
import no.evralia.chargeo.rfid.RfidAlreadyExistsException;
import no.evralia.chargeo.rfid.RfidNotFoundException;
import no.evralia.chargeo.transport.TBaseResponse;
import no.evralia.chargeo.transport.TResultCode;
import no.evralia.chargeo.util.ChargeoLog;
import no.evralia.chargeo.util.LogoutManager;

public class ChargeoRequestExecutor extends AbstractRequestExecutor {
    private static ChargeoLog log = new ChargeoLog();

    public ChargeoRequestExecutor() {
        super(new ChargeoConnectionConfig(), new GsonResponseStreamConverter());
    }

    @Override
    public void checkForServiceError(Object response) throws RequestExecutorException {
        // The cast assumes that every decoded response extends TBaseResponse. Any other type fails
        // here with a ClassCastException.
        TBaseResponse baseResponse = (TBaseResponse) response;
        if (baseResponse.resultCode != TResultCode.SUCCESS) {
            // SESSION_NOT_FOUND becomes an UnauthorizedException. The retry decorator in
            // RequestExecutorFactory catches that exception, re-authenticates and repeats the
            // request once.
            if ("SESSION_NOT_FOUND".equals(baseResponse.errorCode)) {
                throw new UnauthorizedException(baseResponse.errorMessage);
            } else if ("INVALID_RE_AUTH_CREDENTIALS".equals(baseResponse.errorCode)) {
                // This branch logs the user out but throws nothing itself, so control falls
                // through to the generic ServiceErrorException below.
                LogoutManager.onUnauthorized(ChargeoApplication.getContext());
            } else if ("MULTIPLE_CHARGING_ATTEMPTS_ERROR".equals(baseResponse.errorCode)) {
                throw new ChargeInProgressException(baseResponse.errorMessage);
            } else if ("UNKNOWN_CHARGING_ERROR".equals(baseResponse.errorCode)) {
                throw new ChargeNotFoundException(baseResponse.errorMessage);
            } else if ("RFID_NOT_FOUND".equals(baseResponse.errorCode)) {
                throw new RfidNotFoundException(baseResponse.errorMessage);
            } else if ("RFID_ALREADY_EXISTS".equals(baseResponse.errorCode)) {
                throw new RfidAlreadyExistsException(baseResponse.errorMessage);
            }
            // Reached for unrecognised error codes, for a null errorCode, and after the logout
            // branch above.
            throw new ServiceErrorException(baseResponse.errorMessage);
        }
    }
}
