/*
 * Posts a stop request for one charge id to charging/stop.
 */
package no.evralia.chargeo.charging.remote;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TStopChargingRequest;
import no.evralia.chargeo.transport.TStopChargingResponse;

/**
 * Stops a charging
 */
public class StopChargeRequest {

    /**
     * The reply is not read, so only a thrown exception signals failure. ChargeFacade then sets
     * PENDING_STOP on success or NOT_FOUND_ON_SERVER on a not-found error.
     */
    public static void stopCharge(String chargingId) throws RequestExecutorException {
        RequestExecutorFactory.create().execute(createRequest(chargingId), TStopChargingResponse.class);
    }

    private static Request createRequest(String chargingId) {
        TStopChargingRequest requestContent = new TStopChargingRequest();
        requestContent.chargingId = chargingId;
        return RequestUtils.createPostRequest("charging/stop", requestContent);
    }

}
