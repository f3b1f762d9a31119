// Stand-in for the Chargeo server (part of the server stand-in in this package): it runs on this machine only.
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import no.evralia.chargeo.transport.TExFacility;
import no.evralia.chargeo.transport.TFacility;
import no.evralia.chargeo.transport.TOffer;
import no.evralia.chargeo.transport.TOperator;
import no.evralia.chargeo.transport.TPlugTypeMapping;

/**
 * Stand-in server: the shape of its data file /server/facilities.json (facilities, plug-type mappings,
 * external facilities, the offers every new user gets, and the common inspection instructions).
 */
class StandInData {
    TFacility[] facilities;
    TPlugTypeMapping[] plugTypeMapping;
    TExFacility[] externalFacilities;
    TOffer[] offers;
    String[] inspectionInstructions;

    static StandInData load(Gson gson) {
        try (Reader reader = new InputStreamReader(StandInData.class.getResourceAsStream("/server/facilities.json"), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, StandInData.class);
        } catch (Exception e) {
            throw new IllegalStateException("Could not read /server/facilities.json", e);
        }
    }

    /** Makes the operators' logo paths addresses on the server at origin. */
    void placeLogosOn(String origin) {
        for (TFacility facility : facilities) {
            placeLogoOn(origin, facility.operator);
        }
        for (TOffer offer : offers) {
            placeLogoOn(origin, offer.operator);
        }
        for (TExFacility facility : externalFacilities) {
            if (facility.operator != null) {
                facility.operator.logoUrl = origin + facility.operator.logoUrl;
            }
        }
    }

    private static void placeLogoOn(String origin, TOperator operator) {
        if (operator != null) {
            operator.logoUrl = origin + operator.logoUrl;
        }
    }
}
