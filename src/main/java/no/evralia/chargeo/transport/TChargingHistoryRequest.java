/*
 * Request holding only a cursor string, matching the cursor field returned by
 * TChargingHistoryResponse.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingHistoryRequest implements Serializable {
    public String cursor;
}
