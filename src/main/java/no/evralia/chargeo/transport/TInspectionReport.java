/*
 * Report that ties plan, facility, inspector and date strings to an array of TInspectionItem
 * entries.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TInspectionReport implements Serializable {
    public String inspectionPlanId;
    public String facilityId;
    public String inspectorId;
    public String inspectionDate;

    public TInspectionItem[] items;

}
