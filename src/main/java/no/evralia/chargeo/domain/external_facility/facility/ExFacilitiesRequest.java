/*
 * Builds a GET to the external facilities endpoint and executes it, parsing the body into a
 * TExFacilitiesResponse; any RequestExecutorException from the executor propagates to the caller.
 */
package no.evralia.chargeo.domain.external_facility.facility;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TExFacilitiesResponse;
import no.evralia.chargeo.util.TimestampUtils;

public class ExFacilitiesRequest {

    public static TExFacilitiesResponse getFacilitiesResponse() throws RequestExecutorException {
        RequestExecutor requestExecutor = RequestExecutorFactory.create();
        Request request = RequestUtils.createGetRequest("/facilities/external");

        // When a latest timestamp is recorded, it is sent as If-Modified-Since so the server can
        // answer not-modified, which ExternalFacilityFacade turns into null data; with no
        // timestamp the request is unconditional.
        String latestTimestamps = TimestampUtils.getLatestTimestamp();
        if (latestTimestamps != null) {
            request.addHeader("If-Modified-Since", latestTimestamps);
        }

        return requestExecutor.execute(request, TExFacilitiesResponse.class);
    }
}
