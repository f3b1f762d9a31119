package no.evralia.chargeo.inspection.facility_deviation.devation_image;

public interface RemoveImageCallback {
    void onRemoveImage(DeviationImageViewItem item);
}
