/*
 * Persists vehicles as one JSON array in the app's default shared preferences, and the UUID of the
 * most recently used vehicle under a separate key. Every operation reloads the whole list with
 * getAll, changes it and writes the whole array back with store, so separate instances stay
 * consistent only through those preferences. Plates are compared without regard to case, and add
 * and update reject duplicates. roomForMore compares the count with the limit given to the
 * constructor. Construction first moves any vehicle found in SelectedVehicleStore into this list
 * and marks it most recent.
 */
package no.evralia.chargeo.domain.vehicle.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.domain.vehicle.Vehicle;

public class LimitedVehicleStore implements VehicleStore {

    private static final String KEY_VEHICLES = "KEY_VEHICLES";
    private static final String KEY_MOST_RECENT_VEHICLE_UUID = "KEY_MOST_RECENT_VEHICLE_UUID";

    /**
     * Checked only by roomForMore; add does not enforce it.
     */
    private final int vehicleLimit;

    public LimitedVehicleStore(int vehicleLimit) {
        this.vehicleLimit = vehicleLimit;
        // Runs on every construction; once a vehicle has been moved the old entries are cleared,
        // so later runs find nothing.
        addSelectedVehicleFromPreviousVersion();
    }

    private void addSelectedVehicleFromPreviousVersion() {
        Vehicle selectedVehicle = SelectedVehicleStore.getSelected();
        if (selectedVehicle != null) {
            // A vehicle whose plate is already stored is skipped without an error.
            addIgnoreExisting(selectedVehicle);
            setMostRecentlyUsed(selectedVehicle);
            SelectedVehicleStore.clearSelected();
        }
    }

    private void addIgnoreExisting(Vehicle selectedVehicle) {
        try {
            add(selectedVehicle);
        } catch (VehicleAlreadyExistException e) {
            // Skip
        }
    }

    @Override
    public List<Vehicle> getAll() {

        SharedPreferences sharedPrefs = getSharedPrefs();
        String jsonString = sharedPrefs.getString(KEY_VEHICLES, null);

        Gson gson = new Gson();

        // Gson returns null when nothing has been stored under the key yet, and the null check
        // below turns that into an empty list.
        Vehicle[] vehicles = gson.fromJson(jsonString, Vehicle[].class);

        List<Vehicle> list = new ArrayList<>();

        if(vehicles != null) {
            for (Vehicle v : vehicles) {
                // Entries without a UUID are rebuilt through the two-argument constructor; the
                // rebuilt copy is returned but not written back.
                if(TextUtils.isEmpty(v.getUuid())){
                    list.add(new Vehicle(v.getName(), v.getPlateNumber()));
                }else {
                    list.add(v);
                }
            }
        }
        return list;
    }

    @Override
    public void remove(Vehicle vehicle) {
        List<Vehicle> all = getAll();
        // Removes the first entry equal to the argument; when none is equal, the list is written
        // back unchanged.
        all.remove(vehicle);
        store(all);
    }

    @Override
    public void add(Vehicle vehicle) throws VehicleAlreadyExistException {
        List<Vehicle> vehicles = getAll();
        // Duplicates are rejected before anything is written, so a throw leaves the preferences
        // untouched.
        if(containsPlate(vehicles, vehicle.getPlateNumber())){
            throw new VehicleAlreadyExistException();
        }else {
            vehicles.add(vehicle);
        }
        store(vehicles);
    }

    @Override
    public void clear(){
        // Drops both the list and the most-recent mark.
        getSharedPrefs()
                .edit()
                .remove(KEY_VEHICLES)
                .remove(KEY_MOST_RECENT_VEHICLE_UUID)
                .apply();
    }

    @Override
    public boolean roomForMore() {
        List<Vehicle> all = getAll();
        // With the limit of 3 from VehicleStoreFactory, two stored vehicles give true and three
        // give false.
        return all != null && all.size() <vehicleLimit;
    }

    @Override
    public void update(Vehicle vehicle) throws VehicleAlreadyExistException {
        List<Vehicle> vehicles = getAll();
        for(Vehicle item : vehicles){
            if(item.equals(vehicle)){
                item.update(vehicle.getPlateNumber(), vehicle.getName());
                // The edited item counts itself, so a count above one means another vehicle
                // already has the new plate. For example, with AB1 and CD2 stored, changing CD2 to
                // ab1 counts 2 and throws without storing. A vehicle with no equal entry is
                // ignored.
                if(containsCount(vehicles, vehicle.getPlateNumber()) > 1){
                    throw new VehicleAlreadyExistException();
                }else {
                    store(vehicles);
                    return ;
                }
            }
        }
    }

    public boolean containsPlate(List<Vehicle> list, String plateNumber){
        return containsCount(list, plateNumber) > 0;
    }

    private int containsCount(List<Vehicle> list, String plateNumber) {
        int i = 0;
        for (Vehicle v : list){
            // Case-insensitive, so AB123 and ab123 count as the same plate.
            if(v.getPlateNumber().equalsIgnoreCase(plateNumber)){
                i++;
            }
        }
        return i;
    }

    private void store(List<Vehicle> vehicles) {
        Gson gson = new Gson();
        // Always replaces the entire stored array.
        String jsonString = gson.toJson(vehicles.toArray());
        getSharedPrefs()
                .edit()
                .putString(KEY_VEHICLES, jsonString)
                .apply();
    }
    private static SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ChargeoApplication.getContext());
    }


    @Override
    public void setMostRecentlyUsed(Vehicle vehicle) {
        // Android treats putString with null as removing the key, so passing null clears the mark.
        String uuid = vehicle != null ? vehicle.getUuid() : null;
        SharedPreferences sharedPrefs = getSharedPrefs();
        sharedPrefs
                .edit()
                .putString(KEY_MOST_RECENT_VEHICLE_UUID, uuid)
                .apply();
    }

    @Override
    public Vehicle getMostRecentlyUsed() {
        // Falls back to the first stored vehicle when no UUID is saved or the saved one matches no
        // vehicle, so this returns null only for an empty store.
        String uuid = getSharedPrefs().getString(KEY_MOST_RECENT_VEHICLE_UUID, null);

        Vehicle vehicleByUuid = null;
        if (uuid != null) {
            vehicleByUuid = getVehicleByUuid(uuid);
        }
        if (vehicleByUuid != null) {
            return vehicleByUuid;
        }
        return hasVehicles() ? getAll().get(0) : null;
    }

    private boolean hasVehicles() {
        return !getAll().isEmpty();
    }

    private Vehicle getVehicleByUuid(String uuid) {
        for (Vehicle item : getAll()) {
            if (uuid.equals(item.getUuid())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean isMostRecent(Vehicle vehicle) {
        Vehicle mostRecentlyUsed = getMostRecentlyUsed();
        // Compares UUIDs only, not plates or names.
        return mostRecentlyUsed != null && mostRecentlyUsed.getUuid().equals(vehicle.getUuid());
    }


}
