/*
 * Fetches the external facility list and reduces the possible outcomes to either an array or null.
 */
package no.evralia.chargeo.domain.external_facility.facility;

import com.glt.aquarius_http.exception.NotModifiedException;
import com.glt.aquarius_http.exception.RequestExecutorException;

import no.evralia.chargeo.transport.TExFacilitiesResponse;
import no.evralia.chargeo.transport.TExFacility;

public class ExternalFacilityFacade {

    /**
     * Returns null when the response is null, when its facilities field is null, or when the
     * server reports not-modified; other request exceptions propagate.
     */
    public static TExFacility[] getFacilities() throws RequestExecutorException {
        TExFacility[] transportFacilities = null;
        try {
            TExFacilitiesResponse response = ExFacilitiesRequest.getFacilitiesResponse();
            if (response == null) {
                return transportFacilities;
            }
            transportFacilities = response.facilities;
        } catch (NotModifiedException nme) {
            // Nothing changed since the last fetch; return null
        }
        return transportFacilities;
    }
}
