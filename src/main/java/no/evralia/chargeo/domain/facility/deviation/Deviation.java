/*
 * A mutable, serializable holder for a deviation message and its date-time, both kept as plain
 * strings.
 */
package no.evralia.chargeo.domain.facility.deviation;

import java.io.Serializable;

public class Deviation implements Serializable {

    public String message;
    public String dateTime;

    public Deviation(String message, String dateTime) {
        this.message = message;
        this.dateTime = dateTime;
    }
}
