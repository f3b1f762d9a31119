/*
 * Connects the picker dialog's inflated view to its fields and click handlers. The constructor
 * finds the camera and gallery buttons by id, stores them in the dialog and routes their clicks to
 * the dialog's handler methods, and unbind reverses all of it. The button views are also kept here
 * so unbind can detach their listeners after the dialog's own fields are cleared.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;

public class AttachmentPickerDialog_ViewBinding implements Unbinder {
  private AttachmentPickerDialog target;

  private View cameraButtonView;
  private View galleryButtonView;

  public AttachmentPickerDialog_ViewBinding(final AttachmentPickerDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout, and the message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.camera_button, "field 'cameraButton' and method 'onCameraButtonClicked'");
    target.cameraButton = Utils.castView(view, R.id.camera_button, "field 'cameraButton'", LinearLayout.class);
    cameraButtonView = view;
    // The debouncing listener drops a click that follows another before the main thread has moved
    // on, so one quick double tap does not call the callback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCameraButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_button, "field 'galleryButton' and method 'onGalleryButtonClicked'");
    target.galleryButton = Utils.castView(view, R.id.gallery_button, "field 'galleryButton'", LinearLayout.class);
    galleryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGalleryButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AttachmentPickerDialog target = this.target;
    // target is cleared on the first unbind, so a second call throws here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraButton = null;
    target.galleryButton = null;

    cameraButtonView.setOnClickListener(null);
    cameraButtonView = null;
    galleryButtonView.setOnClickListener(null);
    galleryButtonView = null;
  }
}
