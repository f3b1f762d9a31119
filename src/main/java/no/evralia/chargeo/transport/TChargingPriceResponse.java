/*
 * Response wrapping one TChargingPrice alongside the inherited result and error fields.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingPriceResponse extends TBaseResponse implements Serializable{
    public TChargingPrice chargingPrice;
}
