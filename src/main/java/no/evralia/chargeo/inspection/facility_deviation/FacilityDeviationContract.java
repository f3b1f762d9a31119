/*
 * Defines both sides of the deviation screen. The view side exposes its context, binds connector
 * items, launches attachment intents, shows the comment, title, images and failure toasts, and
 * takes back the finished step result. The presenter side holds only the camera-intent callback
 * the model uses.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;

interface FacilityDeviationContract {
  interface FacilityDeviationView {
    void bindDeviationConnectorContainer(List<DeviationConnectorItem> deviationConnectorItem);

    /**
     * The presenter uses request code 1000 for gallery picks and 1001 for camera captures.
     */
    void executeAttachmentIntent(Intent intent, int requestCode);

    Context getContext();

    void finishInspectionStepResultWithDeviation(InspectionStepResult stepResult);

    void setComment(String comment);

    void setTitleText(String titleText);

    void createNewImageViewItemWithUri(Uri fileUri);

    void createNewImageViewItemWithImage(InspectionDeviationImage inspectionDeviationImage);

    void showDeleteView();

    void showToastPictureSaveFail();

  }

  interface FacilityDeviationPresenter {
    void onCreateCameraIntent(Uri uri);
  }
}
