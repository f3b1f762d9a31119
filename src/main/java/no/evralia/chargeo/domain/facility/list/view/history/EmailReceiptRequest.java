/*
 * Posts a request to /charging/receipt asking the backend to email the receipt of one charging
 * session to the given address. SendEmailFragment calls it from the IO scheduler.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TBaseResponse;
import no.evralia.chargeo.transport.TChargingReceiptRequest;

public class EmailReceiptRequest {


    public void emailReceipt(String chargingId, String emailReceiver) throws RequestExecutorException {
        // The response is read as TBaseResponse and not used; failures reach the caller as
        // RequestExecutorException.
        RequestExecutorFactory.create().execute(createRequest(chargingId, emailReceiver), TBaseResponse.class);
    }

    private static Request createRequest(String chargingId, String emailReceiver) {
        TChargingReceiptRequest emailReceiptRequest = new TChargingReceiptRequest();
        emailReceiptRequest.chargingId = chargingId;
        emailReceiptRequest.emailReceiver = emailReceiver;

        return RequestUtils.createPostRequest("/charging/receipt", emailReceiptRequest);
    }
}
