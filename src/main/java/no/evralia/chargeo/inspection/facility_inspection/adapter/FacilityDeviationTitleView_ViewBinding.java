/*
 * ButterKnife binding for FacilityDeviationTitleView: the constructor fills textView from the
 * source view tree and fails if that id is missing or is not a TextView, and unbind clears the
 * field again.
 */
package no.evralia.chargeo.inspection.facility_inspection.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;

public class FacilityDeviationTitleView_ViewBinding implements Unbinder {
  private FacilityDeviationTitleView target;

  public FacilityDeviationTitleView_ViewBinding(FacilityDeviationTitleView target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.facility_name_text_view, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    FacilityDeviationTitleView target = this.target;
    // The first unbind nulls target, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
