/*
 * Response holding charging history items and a cursor string, alongside the inherited result
 * fields.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingHistoryResponse extends TBaseResponse implements Serializable {
    public TChargingHistoryItem[] items;
    public String cursor;
}
