package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Data transfer object for TStopChargingResponse. Stop charging operation.
 */
public class TStopChargingResponse extends TBaseResponse implements Serializable {
}
