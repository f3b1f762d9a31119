package no.evralia.chargeo.domain.facility;

import com.glt.aquarius_http.exception.RequestExecutorException;

import java.util.List;

import no.evralia.chargeo.domain.facility.store.PlugTypeMappingStore;
import no.evralia.chargeo.transport.TFacilitiesResponse;

public class FacilityFacade {

    /**
     * Stores the plug type mapping that comes with the answer before the facilities are mapped, so
     * the active plug types are current when the list is shown.
     */
    public static List<Facility> getFacilities() throws RequestExecutorException {
        TFacilitiesResponse response = FacilitiesRequest.getFacilitiesResponse();
        PlugTypeMappingStore.save(response.plugTypeMapping);
        return FacilityMarshaller.fromTransport(response.facilities);
    }
}
