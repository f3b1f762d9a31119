package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TDeviation implements Serializable {
    /**
     * date of deviation on any format parsable by ISO8061Date
     */
    public String dateTime;
    /**
     * Shown to the user alongside dateTime.
     */
    public String message;
}
