package no.evralia.chargeo.domain.inspection;

import java.io.Serializable;

public class InspectionPlanStep implements Serializable {

    private String planId;
    private String instructions;

    public InspectionPlanStep(String planId, String instructions) {
        this.planId = planId;
        this.instructions = instructions;
    }

    public String getPlanId() {
        return planId;
    }

    public String getInstructions() {
        return instructions;
    }
}
