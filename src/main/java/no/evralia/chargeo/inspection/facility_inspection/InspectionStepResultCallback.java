/*
 * Implemented by InspectionActivity: result lookup and the first unresolved step come from its
 * editor, scrolling moves its list, and each OK, deviation or edit updates the editor.
 */
package no.evralia.chargeo.inspection.facility_inspection;

import no.evralia.chargeo.domain.inspection.InspectionPlanStep;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;

public interface InspectionStepResultCallback {
    InspectionStepResult provideResultForStep(InspectionPlanStep planStep);

    void scrollToPosition(int position);

    InspectionPlanStep findFirstUnresolvedStep();

    void onInspectionPlanStepOK(InspectionPlanStep planStep);

    void onInspectionDeviation(InspectionPlanStep planStep);

    void onInspectionPlanStepEdit(InspectionPlanStep planStep);
}
