/*
 * ButterKnife binding for InspectionStepView: the constructor looks up every bound child in the
 * source tree, casts each to its field type, and wires click listeners on the three buttons and on
 * the source view itself to the matching view methods. It keeps each clicked view so unbind can
 * remove the listeners and clear all fields; a second unbind throws.
 */
package no.evralia.chargeo.inspection.facility_inspection.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;

public class InspectionStepView_ViewBinding implements Unbinder {
  private InspectionStepView target;

  private View editButtonView;

  private View okButtonView;

  private View deviationButtonView;

  private View sourceView;

  public InspectionStepView_ViewBinding(final InspectionStepView target, View source) {
    this.target = target;

    View view;
    // Any required view that is missing or of the wrong type makes ButterKnife throw here, naming
    // the field in the message.
    target.statusBar = Utils.findRequiredView(source, R.id.status_color_bar, "field 'statusBar'");
    target.inspectionStepTextView = Utils.findRequiredViewAsType(source, R.id.inspection_step_text_view, "field 'inspectionStepTextView'", TextView.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.inspection_button_container, "field 'buttonContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.inspection_step_deviation_button, "field 'deviationButton' and method 'onDeviationClicked'");
    target.deviationButton = Utils.castView(view, R.id.inspection_step_deviation_button, "field 'deviationButton'", Button.class);
    deviationButtonView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced listener until the main
    // thread runs a posted re-enable, so a fast double tap reaches onDeviationClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeviationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.inspection_step_ok_button, "field 'okButton' and method 'onOkButtonClicked'");
    target.okButton = Utils.castView(view, R.id.inspection_step_ok_button, "field 'okButton'", Button.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOkButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.inspection_step_edit_button, "field 'editButton' and method 'onEditButtonClicked'");
    target.editButton = Utils.castView(view, R.id.inspection_step_edit_button, "field 'editButton'", Button.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditButtonClicked();
      }
    });
    sourceView = source;
    // When bound from the view's own init, the source is the InspectionStepView itself, so a tap
    // on the row outside the buttons toggles its expansion.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    InspectionStepView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.inspectionStepTextView = null;
    target.buttonContainer = null;
    target.deviationButton = null;
    target.okButton = null;
    target.editButton = null;

    // Listeners are removed so the views no longer call into the target once it has been cleared.
    deviationButtonView.setOnClickListener(null);
    deviationButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}
