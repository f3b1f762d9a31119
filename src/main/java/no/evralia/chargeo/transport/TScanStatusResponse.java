package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TScanStatusResponse extends TBaseResponse implements Serializable {
    /**
     * Maps to same field on {@link TStartScanResponse}
     */
    public String scanId;
    public TScanStatus status;
    public String rfid; //Read when status CONFIRMED
    /**
     * Sent as a string; parse before scheduling the next poll.
     */
    public String waitTime; //Time to wait for next call (when status CREATED | SCANNED)
}
