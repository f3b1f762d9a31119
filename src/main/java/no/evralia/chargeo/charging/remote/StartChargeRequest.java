/*
 * Sends a start-charging POST and returns the id the server assigns to the new charge.
 */
package no.evralia.chargeo.charging.remote;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TStartChargingRequest;
import no.evralia.chargeo.transport.TStartChargingResponse;

/**
 * Starts a charge on facility/connector defined by connectorId and registrationNumber of car to be charged.
 */
public class StartChargeRequest {

    /**
     * The arguments are sent under the transport names regNo, cpcId and paymentOptionId.
     * ChargeFacade stores the returned id and uses it as the key for later status and stop
     * requests.
     */
    public static String startCharge(String registrationNumber, String connectorId, String paymentMethodId) throws RequestExecutorException {
        TStartChargingResponse response = RequestExecutorFactory.create()
                .execute(createRequest(registrationNumber, connectorId, paymentMethodId), TStartChargingResponse.class);

        return response.chargingId;
    }

    private static Request createRequest(String registrationNumber, String connectorId, String paymentMethodId) {
        TStartChargingRequest requestContent = new TStartChargingRequest();
        requestContent.regNo = registrationNumber;
        requestContent.cpcId = connectorId;
        requestContent.paymentOptionId = paymentMethodId;

        return RequestUtils.createPostRequest("charging/start", requestContent);
    }

}
