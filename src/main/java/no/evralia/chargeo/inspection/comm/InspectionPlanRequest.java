/*
 * Builds the GET path "/inspection/facilities/" plus the facility id plus "/plan" and runs it
 * through an executor from RequestExecutorFactory. The reply is returned parsed as
 * TInspectionPlanResponse. Each instance creates its own executor when it is constructed, and
 * failures surface as RequestExecutorException from execute.
 */
package no.evralia.chargeo.inspection.comm;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestFactory;
import no.evralia.chargeo.transport.TInspectionPlanResponse;

/**
 * Fetches the inspection plan of one facility with a GET request.
 */
public class InspectionPlanRequest {

    private String facilityId;
    private static String PATH = "/inspection/facilities/";

    private final RequestExecutor requestExecutor = RequestExecutorFactory.create();

    public InspectionPlanRequest(String facilityId) {
        this.facilityId = facilityId;
    }

    public TInspectionPlanResponse execute() throws RequestExecutorException {
        Request request = createGetRequest(facilityId);
        return requestExecutor.execute(request, TInspectionPlanResponse.class);
    }

    /**
     * For example, facility id "F1" gives "/inspection/facilities/F1/plan".
     */
    private Request createGetRequest(String facilityId) {
        return RequestFactory.createGetRequest(PATH + facilityId + "/plan");
    }

}
