/*
 * Reads and clears one selected vehicle kept as two separate string entries, plate and name, in
 * the default shared preferences. It has no method that writes them. LimitedVehicleStore reads it
 * on construction and clears it after copying the vehicle across.
 */
package no.evralia.chargeo.domain.vehicle.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.domain.vehicle.Vehicle;

@Deprecated
public class SelectedVehicleStore {

    private static final String KEY_VEHICLE_SELECTED = "KEY_VEHICLE_SELECTED";
    private static final String KEY_VEHICLE_SELECTED_NAME = "KEY_VEHICLE_SELECTED_NAME";

    public static void clearSelected() {
        SharedPreferences sharedPrefs = getSharedPrefs();
        sharedPrefs.edit().remove(KEY_VEHICLE_SELECTED_NAME).apply();
        sharedPrefs.edit().remove(KEY_VEHICLE_SELECTED).apply();
    }

    public static Vehicle getSelected() {
        SharedPreferences sharedPrefs = getSharedPrefs();
        String plateNumber = sharedPrefs.getString(KEY_VEHICLE_SELECTED, null);
        String vehicleName = sharedPrefs.getString(KEY_VEHICLE_SELECTED_NAME, null);

        // Returns null only when both entries are empty or absent; if only one is present, a
        // Vehicle is still built with the other as null.
        if (TextUtils.isEmpty(plateNumber) && TextUtils.isEmpty(vehicleName)) {
            return null;
        } else {
            return new Vehicle(vehicleName, plateNumber);
        }
    }

    private static SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ChargeoApplication.getContext());
    }

}
