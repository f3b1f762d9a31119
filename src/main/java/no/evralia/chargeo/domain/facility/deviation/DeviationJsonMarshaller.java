/*
 * Writes domain Deviations to JSON with one shared Gson, and reads JSON back by way of the
 * transport TDeviation, which DeviationMarshaller turns into a domain Deviation. A null input
 * gives null in both directions.
 */
package no.evralia.chargeo.domain.facility.deviation;

import com.google.gson.Gson;

import no.evralia.chargeo.transport.TDeviation;
import no.evralia.chargeo.util.GsonUtil;

public class DeviationJsonMarshaller {

    private static final Gson gson = GsonUtil.createGson();

    public static String deviationToJson(Deviation deviation) {
        if (deviation == null) {
            return null;
        }
        return gson.toJson(deviation);
    }

    public static Deviation jsonToDeviation(String deviationJson) {
        // A null string passes through both steps as null, because each step returns null for
        // null.
        return DeviationMarshaller.fromTransport(jsonToTDeviation(deviationJson));
    }

    public static TDeviation jsonToTDeviation(String deviationJson) {
        if (deviationJson == null) {
            return null;
        }
        return gson.fromJson(deviationJson, TDeviation.class);
    }
}
