/*
 * Response giving an inspection plan id, its instruction strings and a creation date string.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TInspectionPlanResponse extends TBaseResponse implements Serializable {
    public String inspectionPlanId;
    public String[] instructions;
    public String createDate;
}
