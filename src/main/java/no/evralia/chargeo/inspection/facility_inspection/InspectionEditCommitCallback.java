/*
 * InspectionActivity answers this one call with a dialog that can scroll to the first unresolved
 * step.
 */
package no.evralia.chargeo.inspection.facility_inspection;

public interface InspectionEditCommitCallback {
    void onContinueInspection();
}
