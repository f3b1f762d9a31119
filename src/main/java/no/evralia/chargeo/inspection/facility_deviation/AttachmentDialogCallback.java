/*
 * Lets the attachment picker report which source was chosen, camera or gallery.
 */
package no.evralia.chargeo.inspection.facility_deviation;

public interface AttachmentDialogCallback {

    void onCameraChosen();

    void onGalleryChosen();
}
