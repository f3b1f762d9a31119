/*
 * Edits the step results of one Inspection while its plan is worked through. Results sit in an
 * insertion-ordered map keyed by each step's instruction text, seeded first with every plan step
 * and then with the stored results. Each change rebuilds the inspection's results list from the
 * map values. When built from an inspection that already has a result, the editor tells the
 * callback to continue.
 */
package no.evralia.chargeo.domain.inspection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import no.evralia.chargeo.inspection.facility_inspection.InspectionEditCommitCallback;

public class InspectionEditor {

    private InspectionEditCommitCallback callback;
    private Inspection inspection;
    private LinkedHashMap<String, InspectionStepResult> resultMap;

    public InspectionEditor(Inspection inspection, InspectionEditCommitCallback callback) {
        this.inspection = inspection;
        this.callback = callback;
        this.resultMap = createResultMap();
        // This must run after the map is built, because the resume check reads it. The callback
        // therefore fires from inside the constructor.
        determineContinuation();
    }

    private void determineContinuation() {
        if (inspectionResumed())
            callback.onContinueInspection();
    }

    private boolean inspectionResumed() {
        boolean inspectionResultExists = false;
        for (InspectionStepResult result : resultMap.values()) {
            if (result != null)
                inspectionResultExists = true;
        }
        return inspectionResultExists;
    }

    private LinkedHashMap<String, InspectionStepResult> createResultMap() {
        LinkedHashMap<String, InspectionStepResult> map = new LinkedHashMap<>();
        // Steps go in first so map order follows the plan, and two steps with identical
        // instructions share one entry.
        for (InspectionPlanStep step : inspection.getInspectionPlan().getSteps())
            map.put(step.getInstructions(), null);

        for (InspectionStepResult result : inspection.getResults()) {
            if (result != null)
                map.put(result.getInspectionStep().getInstructions(), result);
        }
        return map;
    }

    public InspectionPlanStep findFirstNonResolvedStep() {
        for (InspectionPlanStep step : inspection.getInspectionPlan().getSteps()) {
            // For example, steps A, B and C with a result only for A return B; null comes back
            // once every step has a result.
            if (getResultForStep(step) == null) {
                return step;
            }
        }
        return null;
    }

    /**
     * Fills each unanswered step with a result that has no deviation and keeps the results already
     * present.
     */
    public void buildResultsByDefaultingToOK() {
        for (InspectionPlanStep step : inspection.getInspectionPlan().getSteps()) {
            if (getResultForStep(step) == null) {
                addStepResult(step);
            }
        }
    }

    public InspectionStepResult getResultForStep(InspectionPlanStep step) {
        return resultMap.get(step.getInstructions());
    }

    public InspectionStepResult getOrCreateResultForStep(InspectionPlanStep step) {
        InspectionStepResult existingResult = resultMap.get(step.getInstructions());
        // A newly created result is not stored here; the caller must pass it to updateStepResult.
        return existingResult == null ? new InspectionStepResult(step) : existingResult;
    }

    public void addStepResult(InspectionPlanStep step) {
        if (resultMap.get(step.getInstructions()) == null) {
            InspectionStepResult newResult = new InspectionStepResult(step);
            resultMap.put(step.getInstructions(), newResult);
            updateResultSteps();
        }
    }

    private void updateResultSteps() {
        // values() includes the null entries, so steps without a result appear as nulls in the
        // list. createResultMap skips them again on reload.
        List<InspectionStepResult> results = new ArrayList<>(resultMap.values());
        inspection.setResults(results);
    }

    public void updateStepResult(InspectionStepResult result) {
        resultMap.put(result.getInspectionStep().getInstructions(), result);
        updateResultSteps();
    }

    public void removeInspectionItem(InspectionStepResult result) {
        resultMap.remove(result.getInspectionStep().getInstructions());
        updateResultSteps();
    }
}
