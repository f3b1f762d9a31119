/*
 * Holder for a step row; it keeps its InspectionStepView and passes the adapter's bind, state and
 * expand or collapse calls straight through, so the adapter never touches the view directly.
 */
package no.evralia.chargeo.inspection.facility_inspection.adapter;

import androidx.recyclerview.widget.RecyclerView;

import no.evralia.chargeo.domain.inspection.InspectionPlanStep;
import no.evralia.chargeo.inspection.facility_inspection.InspectionStepCallback;

class InspectionStepViewHolder extends RecyclerView.ViewHolder {

    private InspectionStepView inspectionStepView;


    InspectionStepViewHolder(InspectionStepView inspectionStepView) {
        super(inspectionStepView);
        this.inspectionStepView = inspectionStepView;
    }

    /**
     * Must be called before the state and expand methods, which rely on the callback and step
     * stored by this call.
     */
    public void bind(InspectionPlanStep planStep, InspectionStepCallback callback) {
        inspectionStepView.bind(planStep, callback);
    }

    void setOkState() {
        inspectionStepView.setOkStepState();
    }

    void setDeviationState() {
        inspectionStepView.setDeviationStepState();
    }

    void setNeutralState() {
        inspectionStepView.setNeutralStepState();
    }

    void expandInspectionView() {
        inspectionStepView.expand();
    }

    void collapseInspectionView() {
        inspectionStepView.collapse();
    }
}
