/*
 * Runs FacilityMapActivity.enableMyLocation only once the fine-location runtime permission is
 * held. If it is already granted the call runs at once; otherwise a pending request holding the
 * map is kept in a static field and the system permission dialog is shown. The activity must
 * forward onRequestPermissionsResult here, where the pending call runs only when the result grants
 * the permission, and the pending request is cleared after any result for this request code.
 */
package no.evralia.chargeo.domain.facility.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FacilityMapActivityPermissionsDispatcher {

  private static final String[] PERMISSION_ENABLEMYLOCATION = new String[] {
  "android.permission.ACCESS_FINE_LOCATION"
  };

  /**
   * Only results carrying this request code are handled; results with other codes are ignored.
   */
  private static final int REQUEST_ENABLEMYLOCATION = 1;

  /**
   * Holds at most one pending request; a second permission check before the result arrives
   * replaces it.
   */
  private static GrantableRequest PENDING_ENABLEMYLOCATION;

  private FacilityMapActivityPermissionsDispatcher() {
  }

  static void enableMyLocationWithPermissionCheck(@NonNull FacilityMapActivity target, GoogleMap map) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ENABLEMYLOCATION)) {
      target.enableMyLocation(map);
    } else {
      PENDING_ENABLEMYLOCATION = new FacilityMapActivityEnableMyLocationPermissionRequest(target, map);
      ActivityCompat.requestPermissions(target, PERMISSION_ENABLEMYLOCATION, REQUEST_ENABLEMYLOCATION);
    }
  }

  static void onRequestPermissionsResult(@NonNull FacilityMapActivity target, int requestCode,
      @Nullable int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ENABLEMYLOCATION:
      // On a denial enableMyLocation is never called, though the pending request is still cleared
      // below.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_ENABLEMYLOCATION != null) {
          PENDING_ENABLEMYLOCATION.grant();
        }
      }
      PENDING_ENABLEMYLOCATION = null;
      break;
      default:
      break;
    }
  }

  private static final class FacilityMapActivityEnableMyLocationPermissionRequest implements GrantableRequest {

    /**
     * Weak so the static pending request does not keep a finished activity reachable; grant and
     * proceed do nothing once the activity is gone.
     */
    private final WeakReference<FacilityMapActivity> weakTarget;

    private final GoogleMap googleMap;

    private FacilityMapActivityEnableMyLocationPermissionRequest(@NonNull FacilityMapActivity target,
        GoogleMap googleMap) {
      this.weakTarget = new WeakReference<>(target);
      this.googleMap = googleMap;
    }

    @Override
    public void proceed() {
      FacilityMapActivity target = weakTarget.get();
      if (target == null) return;
      // Shows the system permission dialog again with the same request code, so the result comes
      // back through onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_ENABLEMYLOCATION, REQUEST_ENABLEMYLOCATION);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      FacilityMapActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Uses the map captured when the permission check started, not whatever map the activity
      // holds now.
      target.enableMyLocation(googleMap);
    }
  }
}
