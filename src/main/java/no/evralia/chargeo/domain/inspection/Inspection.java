/*
 * Holds one inspection of a facility: the facility, the plan it follows, the inspector, the step
 * results so far and a date. Equality depends only on the facility id, so two inspections of one
 * facility are equal even when their results differ. InspectionStore relies on this when it
 * removes an entry from a freshly parsed list.
 */
package no.evralia.chargeo.domain.inspection;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import no.evralia.chargeo.domain.facility.Facility;

public class Inspection implements Serializable {

    private Facility facility;
    private InspectionPlan inspectionPlan;
    private Inspector inspector;
    private List<InspectionStepResult> results;
    private Date date;

    public Inspection(Facility facility, InspectionPlan inspectionPlan, Inspector inspector, List<InspectionStepResult> results, Date date) {
        this.facility = facility;
        this.inspectionPlan = inspectionPlan;
        this.inspector = inspector;
        this.results = results;
        this.date = date;
    }

    public Facility getFacility() {
        return facility;
    }

    public InspectionPlan getInspectionPlan() {
        return inspectionPlan;
    }

    public Inspector getInspector() {
        return inspector;
    }

    public Date getDate() {
        return date;
    }

    public List<InspectionStepResult> getResults() {
        return results;
    }

    /**
     * Package-private, so only code in this package, such as InspectionEditor, can swap in a new
     * results list.
     */
    void setResults(List<InspectionStepResult> results) {
        this.results = results;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Inspection that = (Inspection) object;

        return facility.id.equals(that.facility.id);
    }
}
