/*
 * Wires a connector row to its child views and makes the whole row clickable. The constructor
 * stores the check image, title, subtitle and separator in the row's fields. It also sets a
 * listener on the source view itself that calls the row's onClick. unbind clears the fields and
 * that listener, and throws if called a second time.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;

public class DeviationConnectorItem_ViewBinding implements Unbinder {
  private DeviationConnectorItem target;

  private View viewSource;

  public DeviationConnectorItem_ViewBinding(final DeviationConnectorItem target, View source) {
    this.target = target;

    View view;
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.connector_check_image_view, "field 'checkImage'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.connector_title_view, "field 'titleView'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.connector_sub_title_view, "field 'subTitleView'", TextView.class);
    // The separator is stored as a plain View, so it needs no cast.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    // The click target is the source view itself, not a child, so a tap anywhere on the row
    // toggles it.
    view = source;
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviationConnectorItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkImage = null;
    target.titleView = null;
    target.subTitleView = null;
    target.separator = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
