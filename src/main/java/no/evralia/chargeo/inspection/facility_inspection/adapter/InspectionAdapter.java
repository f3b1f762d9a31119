/*
 * Feeds a RecyclerView with one header row showing the facility name, followed by one row per
 * inspection plan step. Binding a step row asks the InspectionStepResultCallback for that step's
 * result to pick a neutral, OK or deviation look, then expands the row if it is the first
 * unresolved step or the currently active one. Step views report back through the
 * InspectionStepCallback methods implemented here, which track the single expanded row in
 * activeStep and activeView and forward OK, deviation and edit clicks to the result callback.
 */
package no.evralia.chargeo.inspection.facility_inspection.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import no.evralia.chargeo.domain.inspection.InspectionPlanStep;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;
import no.evralia.chargeo.inspection.facility_inspection.InspectionStepCallback;
import no.evralia.chargeo.inspection.facility_inspection.InspectionStepResultCallback;

public class InspectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements InspectionStepCallback {

    private static final int NAME_VIEW_TYPE = 1;
    private static final int STEP_VIEW_TYPE = 2;

    /**
     * Starts empty so getItemCount works before the first update; later lists are kept by
     * reference, not copied.
     */
    private List<InspectionPlanStep> planSteps = Collections.emptyList();
    private String facilityName;
    /**
     * Compared by identity with bound steps; at most one step is active at a time, paired with its
     * view in activeView.
     */
    private InspectionPlanStep activeStep;
    private InspectionStepView activeView;
    private InspectionStepResultCallback callback;

    public InspectionAdapter(String facilityName, InspectionStepResultCallback callback) {
        this.facilityName = facilityName;
        this.callback = callback;
    }

    public void updateInspectionItems(List<InspectionPlanStep> planSteps) {
        this.planSteps = planSteps;
        // Every row, the header included, is rebound, since any step may have moved.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NAME_VIEW_TYPE) {
            return createFacilityNameViewHolder(parent);
        } else {
            return createInspectionStepViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses by holder class rather than view type; this matches getItemViewType because
        // position 0 always gets a FacilityNameViewHolder.
        if (isNameViewHolder(holder)) {
            bindNameViewHolder(holder);
        } else {
            bindInspectionStepView(holder, position);
        }
    }

    private RecyclerView.ViewHolder createFacilityNameViewHolder(ViewGroup parent) {
        FacilityDeviationTitleView nameItemView = new FacilityDeviationTitleView(parent.getContext());
        nameItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FacilityNameViewHolder(nameItemView);
    }

    private void bindNameViewHolder(RecyclerView.ViewHolder holder) {
        FacilityNameViewHolder nameViewHolder = (FacilityNameViewHolder) holder;
        nameViewHolder.bind(facilityName);
    }

    private RecyclerView.ViewHolder createInspectionStepViewHolder(ViewGroup parent) {
        InspectionStepView inspectionStepView = new InspectionStepView(parent.getContext());
        inspectionStepView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new InspectionStepViewHolder(inspectionStepView);
    }

    private void bindInspectionStepView(RecyclerView.ViewHolder holder, int position) {
        InspectionStepViewHolder inspectionStepViewHolder = (InspectionStepViewHolder) holder;
        // Positions are shifted by one for the header: position 3 shows planSteps.get(2).
        InspectionPlanStep inspectionPlanStep = planSteps.get(position - 1);
        InspectionStepResult inspectionStepResult = callback.provideResultForStep(inspectionPlanStep);
        // Bind runs first so the view has its callback and step before the state and expand calls
        // below use them.
        inspectionStepViewHolder.bind(inspectionPlanStep, this);
        // The look is set before any expanding, so expand can then make the status bar visible
        // even for a neutral step.
        determineStepResult(inspectionStepResult, inspectionStepViewHolder);
        determineIfStepShouldBeResolvedFirst(inspectionPlanStep, inspectionStepViewHolder);
        expandCurrentActiveStep(position, inspectionStepViewHolder, inspectionPlanStep);
    }


    private void expandCurrentActiveStep(int position, InspectionStepViewHolder inspectionStepViewHolder, InspectionPlanStep inspectionPlanStep) {
        // Identity check against activeStep; a recycled row that is not the active step is
        // collapsed here, dropping any expansion left from its previous step.
        if (inspectionPlanStep == activeStep) {
            inspectionStepViewHolder.expandInspectionView();
            callback.scrollToPosition(position);
        } else {
            inspectionStepViewHolder.collapseInspectionView();
        }
    }

    private void determineIfStepShouldBeResolvedFirst(InspectionPlanStep inspectionPlanStep, InspectionStepViewHolder inspectionStepViewHolder) {
        // Expanding also makes this step the active one through expand and updateActiveView, so
        // expandCurrentActiveStep right after sees it as active and expands and scrolls again. The
        // scroll target adds one for the header: the step at index 0 scrolls to position 1.
        if (inspectionPlanStep == callback.findFirstUnresolvedStep()) {
            inspectionStepViewHolder.expandInspectionView();
            callback.scrollToPosition(planSteps.indexOf(inspectionPlanStep) + 1);
        }
    }

    private void determineStepResult(InspectionStepResult inspectionStepResult, InspectionStepViewHolder inspectionStepViewHolder) {
        // No result means the step is still open; a result without a deviation counts as OK.
        if (inspectionStepResult == null) {
            inspectionStepViewHolder.setNeutralState();
        } else if (inspectionStepResult.getDeviation() == null) {
            inspectionStepViewHolder.setOkState();
        } else {
            inspectionStepViewHolder.setDeviationState();
        }
    }

    private boolean isNameViewHolder(RecyclerView.ViewHolder holder) {
        return holder instanceof FacilityNameViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a step.
        return position == 0 ? NAME_VIEW_TYPE : STEP_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty plan still yields a single row.
        return planSteps.size() + 1;
    }

    @Override
    public void updateActiveView(InspectionPlanStep planStep, InspectionStepView stepView) {
        // Switching to another step collapses the previous view first; reporting the same step
        // again keeps it open.
        if (activeStep != null && planStep != activeStep) {
            clearCurrentActiveView();
        }
        activeStep = planStep;
        activeView = stepView;
    }

    @Override
    public void clearCurrentActiveView() {
        if (activeView != null) {
            activeView.collapse();
        }
        activeStep = null;
        activeView = null;
    }

    @Override
    public void onOKClicked(InspectionPlanStep inspectionPlanStep) {
        callback.onInspectionPlanStepOK(inspectionPlanStep);
        // Rebinds all rows after the callback has handled the OK, so each row's state and the
        // first unresolved step are worked out again.
        notifyDataSetChanged();
    }

    @Override
    public void onDeviationClicked(InspectionPlanStep inspectionPlanStep) {
        callback.onInspectionDeviation(inspectionPlanStep);
    }

    @Override
    public void onEditClicked(InspectionPlanStep inspectionPlanStep) {
        callback.onInspectionPlanStepEdit(inspectionPlanStep);
    }
}
