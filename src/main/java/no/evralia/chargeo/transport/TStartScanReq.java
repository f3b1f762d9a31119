/*
 * Request carrying only a charge point name string, for starting a scan.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TStartScanReq implements Serializable {
    public String chargePointName;
}
