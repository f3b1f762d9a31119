/*
 * Holds a plan's id, its ordered steps and a last-updated text. Only the id and steps can be read,
 * and step instructions key the results in InspectionEditor.
 */
package no.evralia.chargeo.domain.inspection;

import java.io.Serializable;
import java.util.List;

public class InspectionPlan implements Serializable {

    private String id;
    private List<InspectionPlanStep> steps;
    private String lastUpdated;

    public InspectionPlan(String id, List<InspectionPlanStep> steps, String lastUpdated) {
        this.id = id;
        this.steps = steps;
        this.lastUpdated = lastUpdated;
    }

    public String getId() {
        return id;
    }

    public List<InspectionPlanStep> getSteps() {
        return steps;
    }
}
