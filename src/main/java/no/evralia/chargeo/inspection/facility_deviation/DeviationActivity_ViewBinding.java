/*
 * Wires the deviation screen's layout to the activity. The constructor finds each required view by
 * id and stores it in the matching activity field. It also attaches click listeners to the delete,
 * connector and attachment views that call the activity's handler methods. The toolbar, title,
 * comment, connector container and image container get no listener. unbind clears every field and
 * detaches the three listeners, and it may run only once.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;

public class DeviationActivity_ViewBinding implements Unbinder {
  private DeviationActivity target;

  private View deleteButtonView;
  private View connectorButtonView;
  private View attachmentButtonView;

  public DeviationActivity_ViewBinding(final DeviationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step; it fails with the given description
    // if the view is missing or has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.delete_deviation_view, "field 'deleteView' and method 'onDeleteButtonClicked'");
    target.deleteView = Utils.castView(view, R.id.delete_deviation_view, "field 'deleteView'", TextView.class);
    // The clickable views are also kept here because unbind needs them after the activity's fields
    // are nulled.
    deleteButtonView = view;
    // The debouncing listener drops a click that follows another before the main thread has moved
    // on, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteButtonClicked();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.deviation_edit_text, "field 'commentView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.connector_button, "field 'connectorButton' and method 'onConnectorButtonClicked'");
    target.connectorButton = Utils.castView(view, R.id.connector_button, "field 'connectorButton'", LinearLayout.class);
    connectorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConnectorButtonClicked();
      }
    });
    target.connectorContainer = Utils.findRequiredViewAsType(source, R.id.connector_container, "field 'connectorContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.attachment_button, "field 'attachmentButton' and method 'onAttachmentButtonClicked'");
    target.attachmentButton = Utils.castView(view, R.id.attachment_button, "field 'attachmentButton'", LinearLayout.class);
    attachmentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAttachmentButtonClicked();
      }
    });
    target.deviationImagesContainer = Utils.findRequiredViewAsType(source, R.id.image_views_container, "field 'deviationImagesContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.toolbar = null;
    target.deleteView = null;
    target.titleView = null;
    target.commentView = null;
    target.connectorButton = null;
    target.connectorContainer = null;
    target.attachmentButton = null;
    target.deviationImagesContainer = null;

    // The anonymous listeners capture target, so they are removed to stop the views holding the
    // activity after unbind.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    connectorButtonView.setOnClickListener(null);
    connectorButtonView = null;
    attachmentButtonView.setOnClickListener(null);
    attachmentButtonView = null;
  }
}
