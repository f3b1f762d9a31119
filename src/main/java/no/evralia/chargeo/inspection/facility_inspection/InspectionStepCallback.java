/*
 * Events from a single step view: which view is active, clearing it, and the OK, deviation and
 * edit clicks on a plan step.
 */
package no.evralia.chargeo.inspection.facility_inspection;

import no.evralia.chargeo.domain.inspection.InspectionPlanStep;
import no.evralia.chargeo.inspection.facility_inspection.adapter.InspectionStepView;

public interface InspectionStepCallback {
    void updateActiveView(InspectionPlanStep planStep, InspectionStepView stepView);

    void clearCurrentActiveView();

    void onOKClicked(InspectionPlanStep planStep);

    void onDeviationClicked(InspectionPlanStep planStep);

    void onEditClicked(InspectionPlanStep planStep);
}
