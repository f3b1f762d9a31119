/*
 * Builds an alert dialog whose content is an inflated layout with camera and gallery buttons. A
 * tap forwards the choice to an AttachmentDialogCallback and then closes the dialog. The builder
 * keeps the AlertDialog it creates so the click handlers can dismiss it.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.evralia.chargeo.R;

public class AttachmentPickerDialog extends AlertDialog.Builder {

    @BindView(R.id.camera_button)
    LinearLayout cameraButton;

    @BindView(R.id.gallery_button)
    LinearLayout galleryButton;

    private AlertDialog dialog;
    private AttachmentDialogCallback callback;

    public AttachmentPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent because setView attaches it to the dialog; binding runs before
        // setView so both button fields are filled.
        View view = LayoutInflater.from(context).inflate(2131427371, null);
        ButterKnife.bind(this, view);
        setView(view);
    }

    /**
     * Returns this for chaining with other builder calls; it must be called before a button is
     * tapped, as the click handlers use callback without a null check.
     */
    public AttachmentPickerDialog setCallback(AttachmentDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    @OnClick
    void onCameraButtonClicked() {
        callback.onCameraChosen();
        dialog.dismiss();
    }

    @OnClick
    void onGalleryButtonClicked() {
        callback.onGalleryChosen();
        dialog.dismiss();
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

}
