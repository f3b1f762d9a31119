/*
 * Checks two rules of the default VehicleStore on a Robolectric device. An edit that gives a
 * vehicle another vehicle's plate, differing only in case, is refused, and the stored plate is
 * kept. A vehicle saved under the earlier preference keys is moved into a newly created store,
 * becomes the most recently used vehicle, and its old key is cleared.
 */
package no.evralia.chargeo.domain.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.evralia.chargeo.domain.vehicle.store.VehicleAlreadyExistException;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;

@RunWith(RobolectricTestRunner.class)
public class LimitedVehicleStoreTest {

    @Test
    public void anEditToAnotherVehiclesPlateIsRefusedAndNotStored() throws Exception {
        VehicleStore store = VehicleStoreFactory.createDefault();
        Vehicle tesla = new Vehicle("Tesla", "AB123");
        store.add(tesla);
        store.add(new Vehicle("Leaf", "CD456"));

        // "cd456" in lower case must collide with "CD456", so plates are compared regardless of
        // case.
        tesla.update("cd456", "Tesla");
        try {
            store.update(tesla);
            fail("duplicate plate accepted");
        } catch (VehicleAlreadyExistException expected) {
        }
        // The Tesla object itself now holds the new plate, yet the store's first vehicle still
        // reads AB123, so the refused edit was not stored.
        assertEquals("AB123", store.getAll().get(0).getPlateNumber());
    }

    @Test
    public void theVehicleOfThePreviousVersionIsMovedInAndIsTheDefault() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        VehicleStoreFactory.createDefault().add(new Vehicle("Leaf", "CD456"));
        // commit writes the preferences at once, so the store created next already sees the old
        // keys.
        prefs.edit().putString("KEY_VEHICLE_SELECTED", "AB123").putString("KEY_VEHICLE_SELECTED_NAME", "Tesla").commit();

        // Creating the store is what moves the old vehicle in.
        VehicleStore store = VehicleStoreFactory.createDefault();

        // The count of two is the Leaf added before plus the Tesla moved in from the old keys.
        assertEquals(2, store.getAll().size());
        assertEquals("AB123", store.getMostRecentlyUsed().getPlateNumber());
        assertEquals("Tesla", store.getMostRecentlyUsed().getName());
        // The old key is removed once the vehicle has been moved.
        assertNull(prefs.getString("KEY_VEHICLE_SELECTED", null));
    }
}
