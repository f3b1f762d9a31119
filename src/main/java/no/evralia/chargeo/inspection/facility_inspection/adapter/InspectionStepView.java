/*
 * Expandable row for one inspection step: it shows the step's instructions, a status bar whose
 * color and visibility follow one of three states, and a button container with either OK and
 * deviation buttons or an edit button. Tapping the row toggles expansion; expanding registers the
 * view as active with the InspectionStepCallback, which collapses any other active row. Button
 * clicks update the local state and report the step to the callback. bind must run before any
 * click or expand, since these use callback and planStep.
 */
package no.evralia.chargeo.inspection.facility_inspection.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.inspection.InspectionPlanStep;
import no.evralia.chargeo.inspection.facility_inspection.InspectionStepCallback;

public class InspectionStepView extends LinearLayout {


    @BindView(R.id.status_color_bar)
    View statusBar;

    @BindView(R.id.inspection_step_text_view)
    TextView inspectionStepTextView;

    @BindView(R.id.inspection_button_container)
    LinearLayout buttonContainer;

    @BindView(R.id.inspection_step_deviation_button)
    Button deviationButton;

    @BindView(R.id.inspection_step_ok_button)
    Button okButton;

    @BindView(R.id.inspection_step_edit_button)
    Button editButton;
    /**
     * Null until one of the set...StepState methods runs; collapse, onClick and the edit click
     * call equals on it, so one of those methods must run first.
     */
    private State state;
    private InspectionStepCallback callback;
    private InspectionPlanStep planStep;
    private boolean isExpanded;

    private enum State {
        OK,
        NEUTRAL,
        DEVIATION
    }

    public InspectionStepView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, 2131427420, this);
        ButterKnife.bind(this);
    }

    public void bind(InspectionPlanStep inspectionPlanStep, InspectionStepCallback callback) {
        this.callback = callback;
        this.planStep = inspectionPlanStep;
        inspectionStepTextView.setText(inspectionPlanStep.getInstructions());
    }

    /**
     * Shows only the edit button, with the status bar visible in the OK color.
     */
    public void setOkStepState() {
        setEditState();
        setStepState(2131034202, VISIBLE);
        state = State.OK;
    }

    /**
     * Leaves the buttons untouched; determineButtonState swaps in the edit button the next time
     * the row is tapped open.
     */
    public void setDeviationStepState() {
        setStepState(2131034264, VISIBLE);
        state = State.DEVIATION;
    }

    public void setNeutralStepState() {
        // While expanded, the bar stays visible and only its color changes; when collapsed it is
        // also hidden.
        if (isExpanded) {
            setStatusBarColor(2131034143);
        } else {
            setStepState(2131034143, INVISIBLE);
        }
        okButton.setVisibility(VISIBLE);
        deviationButton.setVisibility(VISIBLE);
        editButton.setVisibility(GONE);
        state = State.NEUTRAL;
    }

    private void setStepState(int color, int visibility) {
        setStatusBarColor(color);
        statusBar.setVisibility(visibility);
    }

    private void setStatusBarColor(int color) {
        statusBar.setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }

    @OnClick(R.id.inspection_step_ok_button)
    void onOkButtonClicked() {
        setOkStepState();
        // The active view is cleared before reporting OK, so the rebind that follows finds no
        // active step holding this row open.
        callback.clearCurrentActiveView();
        callback.onOKClicked(planStep);
    }

    @OnClick(R.id.inspection_step_deviation_button)
    void onDeviationClicked() {
        callback.onDeviationClicked(planStep);
    }

    @OnClick(R.id.inspection_step_edit_button)
    void onEditButtonClicked() {
        // Going from OK back to neutral restores the OK and deviation buttons; a deviation state
        // is left as it is.
        if (state.equals(State.OK)) {
            setNeutralStepState();
        }
        callback.onEditClicked(planStep);
    }

    public void expand() {
        isExpanded = true;
        // Needs callback to be set; the callback may collapse the previously active row before
        // this one is recorded.
        callback.updateActiveView(planStep, this);
        statusBar.setVisibility(VISIBLE);
        buttonContainer.setVisibility(VISIBLE);
    }

    public void collapse() {
        isExpanded = false;
        buttonContainer.setVisibility(GONE);
        // Only a neutral step hides its bar on collapse; OK and deviation keep it visible.
        if (state.equals(State.NEUTRAL)) {
            statusBar.setVisibility(INVISIBLE);
        }
    }

    @OnClick
    void onClick() {
        if (!isExpanded) {
            determineButtonState();
            expand();
        } else {
            isExpanded = false;
            collapse();
        }
    }

    private void determineButtonState() {
        // A step that already has a result offers only the edit button.
        if (state.equals(State.OK) || state.equals(State.DEVIATION)) {
            setEditState();
        }
    }

    private void setEditState() {
        deviationButton.setVisibility(GONE);
        okButton.setVisibility(GONE);
        editButton.setVisibility(VISIBLE);
    }
}
