/*
 * Converts the per-type connector counts of external charge points to and from a JSON object
 * string for storage, using one shared Gson instance built by GsonUtil. Counting is delegated to
 * ExFacilityMarshaller.fromTransportToMap, and reading decodes the string back into a
 * String-to-Integer map.
 */
package no.evralia.chargeo.domain.external_facility.connectors;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import no.evralia.chargeo.domain.external_facility.facility.ExFacilityMarshaller;
import no.evralia.chargeo.transport.TExChargePoint;
import no.evralia.chargeo.util.GsonUtil;

public class ExConnectorMapper {
    private static final Gson gson;

    static {
        gson = GsonUtil.createGson();
    }

    public static String fromTransportToJson(TExChargePoint[] chargePoints) {
        HashMap<String, Integer> connectors = ExFacilityMarshaller.fromTransportToMap(chargePoints);
        return connectorCollectionToJson(connectors);
    }

    private static String connectorCollectionToJson(HashMap<String, Integer> connectors) {
        if (connectors == null) {
            return null;
        } else {
            return gson.toJson(connectors);
        }
    }

    public static HashMap<String, Integer> jsonToConnectorCollection(String jsonValue) {
        // The anonymous TypeToken subclass keeps the generic map type at runtime so Gson builds
        // Integer values; a null jsonValue makes Gson return null.
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        return gson.fromJson(jsonValue, type);
    }
}
