/*
 * Inspection finding holding image strings, connector strings and a free-text comment.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TInspectionDeviation implements Serializable {
    public String[] images;
    public String[] connectors;
    public String comment;
}
