/*
 * Looks up inspection privileges for a phone number with a GET to "/inspection/msisdn/" followed
 * by the number, and parses the reply as TInspectionPrivilegeResponse. The executor comes from
 * RequestExecutorFactory when the instance is created, and failures surface as
 * RequestExecutorException from execute.
 */
package no.evralia.chargeo.inspection.comm;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestFactory;
import no.evralia.chargeo.transport.TInspectionPrivilegeResponse;

public class InspectionPrivilegeRequest {

    private final String phoneNumber;
    private static String PATH = "/inspection/msisdn/";

    private final RequestExecutor requestExecutor = RequestExecutorFactory.create();

    public InspectionPrivilegeRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public TInspectionPrivilegeResponse execute() throws RequestExecutorException {
        Request request = createGetRequest(phoneNumber);
        return requestExecutor.execute(request, TInspectionPrivilegeResponse.class);
    }

    private Request createGetRequest(String phoneNumber) {
        return RequestFactory.createGetRequest(PATH + phoneNumber);
    }

}
