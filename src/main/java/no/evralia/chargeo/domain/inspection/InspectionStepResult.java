/*
 * Pairs one plan step with an optional deviation; a null deviation is the kind of result
 * InspectionEditor.buildResultsByDefaultingToOK adds for unanswered steps.
 */
package no.evralia.chargeo.domain.inspection;

import java.io.Serializable;

public class InspectionStepResult implements Serializable {

    private InspectionDeviation deviation;
    private InspectionPlanStep inspectionStep;

    public InspectionStepResult(InspectionPlanStep inspectionStep) {
        this.inspectionStep = inspectionStep;
    }

    public InspectionPlanStep getInspectionStep() {
        return inspectionStep;
    }

    public InspectionDeviation getDeviation() {
        return deviation;
    }

    public void setDeviation(InspectionDeviation deviation) {
        this.deviation = deviation;
    }
}
