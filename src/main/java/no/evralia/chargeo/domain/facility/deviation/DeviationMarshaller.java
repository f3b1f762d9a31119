/*
 * Copies message and dateTime from a transport TDeviation into a new domain Deviation; null maps
 * to null.
 */
package no.evralia.chargeo.domain.facility.deviation;

import no.evralia.chargeo.transport.TDeviation;

public class DeviationMarshaller {

    public static Deviation fromTransport(TDeviation tDeviation) {
        if (tDeviation == null) {
            return null;
        }
        return new Deviation(tDeviation.message, tDeviation.dateTime);
    }
}
