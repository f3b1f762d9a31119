/*
 * Drives the deviation screen. On attach it binds one checkable item per facility connector and
 * sets the title; for an existing deviation it also shows the delete view, the comment and the
 * images. Connector toggles and image attachments go to the DeviationModel until the finish button
 * builds the deviation and hands the updated step result back to the view. Camera photos are
 * written straight to a URI whose file name is registered before the intent starts, while gallery
 * picks are copied into the app's files directory on an io thread and registered on the main
 * thread. onAttach must run first, since almost every method uses the view.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.inspection.InspectionDeviation;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;
import no.evralia.chargeo.util.DialogFactory;
import no.evralia.chargeo.util.ImageUtil;

class DeviationPresenter implements AttachmentDialogCallback, DeviationConnectorCallback, FacilityDeviationContract.FacilityDeviationPresenter {
  private FacilityDeviationContract.FacilityDeviationView view;
  private InspectionStepResult stepResult;
  /**
   * Keeps the running image-adding subscription so a new camera or gallery batch can dispose the
   * previous one before starting.
   */
  private Disposable disposableAddImages;
  private DeviationModel model;

  DeviationPresenter(InspectionStepResult result, List<Connector> connectorList) {
    this.stepResult = result;
    model = new DeviationModel(this, result, connectorList);
  }

  public void onAttach(FacilityDeviationContract.FacilityDeviationView view) {
    this.view = view;
    view.bindDeviationConnectorContainer(createDeviationConnectorItems());
    setViewTitle();
    // A null deviation means a new one is being entered, so nothing is prefilled and the delete
    // view stays hidden.
    populateExistingData(stepResult.getDeviation());
  }

  private void populateExistingData(InspectionDeviation deviation) {
    if(deviation != null) {
      showDeleteView();
      setDescription();
      setImages(deviation);
    }
  }

  private void showDeleteView() {
    view.showDeleteView();
  }

  private void setDescription() {
    view.setComment(model.getComment());
  }

  private void setImages(InspectionDeviation deviation) {
    for(InspectionDeviationImage image : deviation.getImages()) {
      view.createNewImageViewItemWithImage(image);
    }
  }

  public void onAttachmentButtonClicked() {
    DialogFactory.createAttachmentPickerDialog(view.getContext(), this).show();
  }

  private List<DeviationConnectorItem> createDeviationConnectorItems() {
    List<DeviationConnectorItem> returnList = new ArrayList<>();
    List<Connector> checkedConnectors = model.getCheckedConnectorsFromDeviation();
    for(Connector connector : model.getFacilityConnectors()) {
      DeviationConnectorItem connectorItem = new DeviationConnectorItem(view.getContext());
      connectorItem.bind(connector, this);
      // List.contains relies on Connector equality to pre-check connectors that are already on the
      // existing deviation.
      connectorItem.setChecked(checkedConnectors.contains(connector));
      connectorItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

      returnList.add(connectorItem);
    }
    return returnList;
  }

  public void onDeleteButtonClicked() {
    // Images are emitted from an io thread but deleteImage and completion run on the main thread;
    // the deviation is cleared and the screen finished only on completion, so an error just prints
    // the stack trace and the screen stays open.
    Observable.fromIterable(stepResult.getDeviation().getImages())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(image -> deleteImage(image), Throwable::printStackTrace, () -> finishWithNullDeviation(stepResult));
  }

  private void deleteImage(InspectionDeviationImage image) {
    ImageUtil.deleteImageFile(view.getContext(), image.getFileName());
  }

  private void finishWithNullDeviation(InspectionStepResult stepResult) {
    stepResult.setDeviation(null);
    view.finishInspectionStepResultWithDeviation(stepResult);
  }

  private void setViewTitle() {
    view.setTitleText(model.getTitleString());
  }

  @Override
  public void onAddConnector(Connector connector) {
    model.addDeviationConnector(connector);
  }

  @Override
  public void onRemoveConnector(Connector connector) {
    model.removeDeviationConnector(connector);
  }


  @Override
  public void onCameraChosen() {

      // Any failure while building the URI or registering it shows the save-failure toast instead
      // of opening the camera.
      try {
        Uri uri = obtainNewImageUri();
        model.onNewImageAttachment(uri);
      } catch (Exception e) {
        e.printStackTrace();
        view.showToastPictureSaveFail();
      }
  }


  @Override
  public void onGalleryChosen() {
    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    if (galleryIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
      // Request code 1000 marks gallery results; if no app can handle the pick, nothing happens.
      view.executeAttachmentIntent(galleryIntent, 1000);
    }
  }

  @Override
  public void onCreateCameraIntent(Uri uri) {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    // From Lollipop on, the flag alone grants the camera write access to EXTRA_OUTPUT; older
    // versions need the URI in ClipData for the flag to apply.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    } else {
      intent.setClipData(ClipData.newUri(view.getContext().getContentResolver(), "A photo", uri));
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
    if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
      view.executeAttachmentIntent(intent, 1001);
    } else {
      // With no camera app available, the file name registered just before is removed again.
      onCameraCancelled();
    }
  }

  public void onCameraReturn() {
    // The photo's file name was registered before launch, so here only a view item is created and
    // nothing is registered a second time.
    handleNewImageFromCamera(ImageUtil.getFullPath(view.getContext(), model.getLastPhoto().getFileName()));
  }

  /**
   * Removes the file name registered before the camera started, so no photo without a file is left.
   */
  public void onCameraCancelled() {
    onRemoveImage(ImageUtil.getFullPath(view.getContext(), model.getLastPhoto().getFileName()));
  }

  private void handleNewImageFromCamera(Uri uri) {
    disposeAddImages();
    // Wraps the single URI so the view item is created on the main thread; any error shows the
    // save-failure toast.
    disposableAddImages = Observable.just(uri)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fileUri -> this.onCameraUriObtained(fileUri), e -> view.showToastPictureSaveFail());
  }

  @SuppressWarnings("ConstantConditions")
  public void onGalleryReturn(Intent data) {
    // Several picks arrive as ClipData, while a single pick arrives through getData.
    if (data.getClipData() != null) {
      handleNewImagesFromGallery(getUrisFromIntentData(data));
    } else {
      List<Uri> uriList = new ArrayList<>();
      uriList.add(data.getData());
      handleNewImagesFromGallery(uriList);
    }
  }

  private List<Uri> getUrisFromIntentData(Intent data) {
    List<Uri> returnList = new ArrayList<>();
    int count = 0;
    // Without ClipData the count stays 0 and an empty list is returned.
    if (data.getClipData() != null) {
      count = data.getClipData().getItemCount();
    }
    for (int i = 0; i < count; i++) {
      Uri fileUri = data.getClipData().getItemAt(i).getUri();
      returnList.add(fileUri);
    }
    return returnList;
  }

  private void handleNewImagesFromGallery(List<Uri> uriList) {
    disposeAddImages();
    // All picks are copied inside one fromCallable on an io thread and the list is then flattened;
    // each copy is registered and shown on the main thread. If any copy throws, the whole batch
    // fails with the toast and none of the copies are registered.
    disposableAddImages = rxSaveImagesToLocalFolder(uriList)
        .concatMapIterable(savedUris -> savedUris)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onUriObtained, e -> view.showToastPictureSaveFail());
  }

  private void onCameraUriObtained(Uri uri) {
    view.createNewImageViewItemWithUri(uri);
  }

  private void onUriObtained(Uri uri) {
    // The copy's file name, its last path segment, is what the model stores for the image.
    String lastPathSegment = uri.getLastPathSegment();
    model.onUriObtained(lastPathSegment);

    view.createNewImageViewItemWithUri(uri);
  }

  private void disposeAddImages() {
    if (disposableAddImages != null && !disposableAddImages.isDisposed()) {
      disposableAddImages.dispose();
    }
  }

  private Observable<List<Uri>> rxSaveImagesToLocalFolder(List<Uri> imageList) {
    return Observable.fromCallable(() -> saveImagesToLocalFolder(imageList));
  }

  private List<Uri> saveImagesToLocalFolder(List<Uri> imageList) throws Exception {
    List<Uri> returnList = new ArrayList<>();
    for (Uri imageUri : imageList) {
      Uri resultUri = saveImageToLocalFolder(imageUri);
      if (resultUri != null) {
        returnList.add(resultUri);
      }
    }
    return returnList;
  }

  private Uri saveImageToLocalFolder(Uri imageUri) throws Exception {
    Uri newFileUri = obtainNewGalleryImageUri();
    copyDataFromUriToUri(imageUri, newFileUri);

    return newFileUri;
  }

  private Uri obtainNewGalleryImageUri() {
    String fileName = ImageUtil.getNewFileNameForImage(stepResult.getInspectionStep().getPlanId());
    Context context = view.getContext();
    // Gallery copies go into the app's files directory under a name tied to the plan id.
    Uri fileUri = Uri.fromFile(new File(context.getFilesDir() + File.separator + fileName));
    if (fileUri == null) {
      throw new RuntimeException("Unable to create picture file.");
    }
    return fileUri;
  }

  private void copyDataFromUriToUri(Uri sourceUri, Uri destinationUri) throws IOException {
    // Copies in 2048-byte chunks; read returns -1 at the end of the stream, which ends the loop.
    final byte[] buffer = new byte[2048];

    final InputStream in = ChargeoApplication.getContext().getContentResolver().openInputStream(sourceUri);
    try {
      final OutputStream out = new FileOutputStream(new File(destinationUri.getPath()));
      // The nested finally blocks close the output and then the input, even when the copy throws.
      try {
        if (in == null) {
          throw new IOException("Unable to copy image to internal store.");
        }
        // Transfer bytes from in to out
        int len;
        while ((len = in.read(buffer)) > 0) {
          // copyOfRange writes only the len bytes just read, so a last chunk of, say, 500 bytes
          // adds no stale bytes from earlier reads.
          out.write(Arrays.copyOfRange(buffer, 0, Math.max(0, len)));
        }
      } finally {
        out.close();
      }
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }

  private Uri obtainNewImageUri() throws Exception {
    String fileName = ImageUtil.getNewFileNameForImage(stepResult.getInspectionStep().getPlanId());
    // Camera files take their location from ImageUtil.getFullPath, while gallery copies are built
    // on getFilesDir.
    Uri fileUri = ImageUtil.getFullPath(view.getContext(), fileName);
    if (fileUri == null) {
      throw new RuntimeException("Unable to create picture file.");
    }
    return fileUri;
  }

  public void onFinishDeviationClicked(String comment) {
    // The editor combines the connectors and images collected on this screen with the entered
    // comment, and the result replaces any earlier deviation on the step.
    InspectionDeviation deviation = model.getFinishedInspectionDeviation(comment);
    stepResult.setDeviation(deviation);
    view.finishInspectionStepResultWithDeviation(stepResult);
  }

  public void onRemoveImage(Uri uri) {
    // Removes only the editor's entry whose full path matches; the file on disk is left alone
    // here.
    model.onRemoveImage(uri);
  }
}
