/*
 * Holds the state of one deviation while it is edited for an inspection step. It reads the step's
 * existing deviation for the comment and the checked connectors. Connector and image-file changes
 * go to a DeviationEditor built from the same step result. The presenter passed in is asked for
 * the camera intent once a new image's file name has been registered, and the finished deviation
 * is built from the editor when the comment is supplied.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.inspection.InspectionDeviation;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;

class DeviationModel {
  private FacilityDeviationContract.FacilityDeviationPresenter presenter;
  private InspectionStepResult              stepResult;
  private DeviationEditor                   deviationEditor;
  private List<Connector>                   facilityConnectors;

  DeviationModel(FacilityDeviationContract.FacilityDeviationPresenter presenter, InspectionStepResult stepResult, List<Connector> facilityConnectors) {
    this.presenter = presenter;
    this.stepResult = stepResult;
    // In this class the step result is only read; edits build up in the editor until
    // getFinishedInspectionDeviation turns them into a new deviation.
    deviationEditor = new DeviationEditor(stepResult);
    this.facilityConnectors = facilityConnectors;
  }

  String getTitleString() {
    return stepResult.getInspectionStep().getInstructions();
  }

  List<Connector> getFacilityConnectors() {
    return facilityConnectors;
  }

  void addDeviationConnector(Connector connector) {
    deviationEditor.addConnector(connector);
  }

  void removeDeviationConnector(Connector connector) {
    deviationEditor.removeConnector(connector);
  }

  /**
   * The file name is registered before the camera is launched; a cancelled or missing camera
   * removes it again.
   */
  void onNewImageAttachment(Uri fileUri) {
    createUri(fileUri);
  }

  /**
   * The order matters: the file name is added to the editor's images first, then the presenter
   * starts the camera, so the presenter's later lookup of the last photo can find the name.
   */
  private void createUri(Uri fileUri) {
    onFileCreated(fileUri.getLastPathSegment());
    onImageUriCreated(fileUri);
  }

  private void onImageUriCreated(Uri fileUri) {
    presenter.onCreateCameraIntent(fileUri);
  }

  private void onFileCreated(String fileName) {
    deviationEditor.addFileNameToDeviationImages(fileName);
  }

  void onUriObtained(String lastPathSegment) {
    deviationEditor.addFileNameToDeviationImages(lastPathSegment);
  }

  InspectionDeviation getFinishedInspectionDeviation(String comment) {
    return deviationEditor.createInspectionDeviation(comment);
  }

  String getComment() {
    InspectionDeviation deviation = stepResult.getDeviation();
    // Null when the step has no deviation yet; the presenter only asks for the comment when a
    // deviation exists.
    return deviation != null ? deviation.getComment() : null;
  }

  List<Connector> getCheckedConnectorsFromDeviation() {
    InspectionDeviation deviation = stepResult.getDeviation();
    // With no deviation the empty list leaves every connector item unchecked.
    return deviation != null ? deviation.getConnectors() : Collections.emptyList();
  }

  void onRemoveImage(Uri uri) {
    deviationEditor.removeImageByFullPath(uri);
  }

  InspectionDeviationImage getLastPhoto() {
    return deviationEditor.getLatestDeviationImage();
  }
}
