/*
 * Receives an Inspection once it has been fetched.
 */
package no.evralia.chargeo.inspection.comm;

import no.evralia.chargeo.domain.inspection.Inspection;

public interface InspectionPlanTaskCallback {
    void onInspectionFetched(Inspection inspection);
}
