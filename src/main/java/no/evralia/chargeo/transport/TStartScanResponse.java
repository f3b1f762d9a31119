package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TStartScanResponse extends TBaseResponse implements Serializable {
    /**
     * Number of seconds to wait before polling the status request for the first time
     */
    public String pollingInterval;
    /**
     * Number of seconds to used in timeout
     */
    public String duration;
    /**
     * Id to pass on to the scan status request
     */
    public String scanId;
}
