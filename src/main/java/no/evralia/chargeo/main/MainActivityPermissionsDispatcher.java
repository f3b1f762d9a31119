/*
 * Gates startLocationProvider on fine location permission. When the permission is already held,
 * the provider starts at once. Otherwise the permission is requested with code 2. MainActivity
 * forwards permission results here, and the provider starts only when the results for that code
 * show the permission granted.
 */
package no.evralia.chargeo.main;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final String[] PERMISSION_STARTLOCATIONPROVIDER = {"android.permission.ACCESS_FINE_LOCATION"};

  static void startLocationProviderWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONPROVIDER)) {
      target.startLocationProvider();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONPROVIDER, 2);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case 2:
        // Results for any other request code are ignored.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startLocationProvider();
        }
        break;
      default:
        break;
    }
  }
}
