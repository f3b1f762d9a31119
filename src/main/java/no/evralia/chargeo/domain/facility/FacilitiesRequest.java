/*
 * Performs an unconditional GET to the facilities endpoint and parses the body into a
 * TFacilitiesResponse, leaving executor setup to RequestExecutorFactory and request building to
 * RequestUtils; failures surface as RequestExecutorException.
 */
package no.evralia.chargeo.domain.facility;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TFacilitiesResponse;

public class FacilitiesRequest {

    public static TFacilitiesResponse getFacilitiesResponse() throws RequestExecutorException {

        RequestExecutor requestExecutor = RequestExecutorFactory.create();
        Request request = RequestUtils.createGetRequest("/facilities");

        return requestExecutor.execute(request, TFacilitiesResponse.class);

    }


}
