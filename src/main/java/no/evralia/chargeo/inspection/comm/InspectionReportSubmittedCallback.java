/*
 * Reports whether an inspection report submission failed or succeeded.
 */
package no.evralia.chargeo.inspection.comm;

public interface InspectionReportSubmittedCallback {

    void onSubmitFailed();
    void onSubmitSuccess();
}
