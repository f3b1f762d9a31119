package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TExOperator implements Serializable {
    /**
     * Unique id of operator
     */
    public String id;

    /**
     * URL for operator logo to be displayed in client, can be used as is
     */
    public String logoUrl;
}
