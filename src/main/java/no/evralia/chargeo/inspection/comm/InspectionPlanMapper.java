/*
 * Converts a plan response into a domain InspectionPlan. Each instruction string becomes a step
 * that carries the plan id, kept in the order received, and createDate is passed through as a
 * string.
 */
package no.evralia.chargeo.inspection.comm;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.domain.inspection.InspectionPlan;
import no.evralia.chargeo.domain.inspection.InspectionPlanStep;
import no.evralia.chargeo.transport.TInspectionPlanResponse;

public class InspectionPlanMapper {

    public static InspectionPlan toDomain(TInspectionPlanResponse transportInspectionPlan) throws ParseException {
        String planId = transportInspectionPlan.inspectionPlanId;
        List<InspectionPlanStep> instructions = toDomain(planId, transportInspectionPlan.instructions);
        String date = transportInspectionPlan.createDate;

        return new InspectionPlan(planId, instructions, date);
    }

    /**
     * A null instructions array fails here; an empty one gives an empty step list.
     */
    private static List<InspectionPlanStep> toDomain(String planId, String[] instructions) {
        List<InspectionPlanStep> inspectionPlanSteps = new ArrayList<>();
        for (String instruction : instructions) {
            InspectionPlanStep step = new InspectionPlanStep(planId, instruction);
            inspectionPlanSteps.add(step);
        }

        return inspectionPlanSteps;
    }
}
