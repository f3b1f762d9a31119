/*
 * One inspection instruction, with a TInspectionDeviation or null when none is given.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TInspectionItem implements Serializable {
    public String instruction;
    public TInspectionDeviation deviationOrNull;

}
