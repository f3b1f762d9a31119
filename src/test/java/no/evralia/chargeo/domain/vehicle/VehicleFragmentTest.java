/*
 * Manages vehicles from the drawer's My vehicles screen on a signed-in user, checking both the
 * list's item count and VehicleStore after each step. Adding, editing and deleting must keep the
 * first vehicle added as the default until it is deleted. Short and duplicate plates are refused
 * with their dialogs. With three vehicles stored, the menu shows the limit message instead of the
 * add dialog.
 */
package no.evralia.chargeo.domain.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.main.MainActivity;

public class VehicleFragmentTest extends ServerTest {

    @Test
    public void addEditAndDeleteVehiclesFromTheDrawer() throws Exception {
        signIn("+4741000101");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(activity, R.string.my_vehicles);
        RecyclerView list = currentScreen(activity).findViewById(R.id.vehicle_recycler_view);
        VehicleStore store = VehicleStoreFactory.createDefault();

        // Each click on this menu item is followed by filling the add dialog it opens.
        shadowOf(activity).clickMenuItem(1001);
        fillVehicleDialog(activity, "AB123", "Tesla");
        shadowOf(activity).clickMenuItem(1001);
        fillVehicleDialog(activity, "CD456", "Leaf");
        assertEquals(2, list.getAdapter().getItemCount());
        // The first vehicle added stays the default when another one is added.
        assertEquals("AB123", store.getMostRecentlyUsed().getPlateNumber());

        // callOnClick runs the left button's listener directly; that button opens the edit dialog
        // for the Leaf in row 1.
        row(list, 1).findViewById(R.id.card_left_button).callOnClick();
        fillVehicleDialog(activity, "CD457", "Nissan Leaf");
        // The edit changes both name and plate in place, and the vehicle keeps its position at
        // index 1.
        assertEquals("Nissan Leaf", store.getAll().get(1).getName());
        assertEquals("CD457", store.getAll().get(1).getPlateNumber());

        // The right button of row 0 asks to delete the Tesla, and the positive button confirms it.
        row(list, 0).findViewById(R.id.card_right_button).callOnClick();
        pressPositive();
        List<Vehicle> left = store.getAll();
        assertEquals(1, left.size());
        assertEquals("CD457", left.get(0).getPlateNumber());
        assertEquals(1, list.getAdapter().getItemCount());
        // Deleting the default vehicle moves the default to the one that is left.
        assertEquals("CD457", store.getMostRecentlyUsed().getPlateNumber());
    }

    @Test
    public void refusesShortAndDuplicatePlatesAndAFourthVehicleFromTheMenu() throws Exception {
        signIn("+4741000102");
        VehicleStore store = VehicleStoreFactory.createDefault();
        store.add(new Vehicle("Tesla", "AB123"));
        store.add(new Vehicle("Leaf", "CD456"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(activity, R.string.my_vehicles);

        shadowOf(activity).clickMenuItem(1001);
        fillVehicleDialog(activity, "AB", "Kona");
        // A two-character plate fails the plate check before any duplicate check.
        assertEquals(activity.getString(R.string.vehicle_plate_invalid), latestDialogMessage());
        fillVehicleDialog(activity, "ab123", "Kona");
        // "ab123" matches the stored "AB123" regardless of case, so it is refused as a duplicate
        // and the store still holds two.
        assertEquals(activity.getString(R.string.vehicle_already_exists), latestDialogMessage());
        assertEquals(2, store.getAll().size());

        // The refusals left the add dialog open, so a valid plate typed into it completes it as
        // the third vehicle.
        fillVehicleDialog(activity, "EF789", "Kona");
        shadowOf(activity).clickMenuItem(1001);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AddVehicleFragment.FRAGMENT_TAG));
        // With three vehicles the menu shows the limit message, formatted with 3, and no add
        // dialog.
        assertEquals(String.format(activity.getString(R.string.vehicle_limit_message), 3), latestDialogMessage());
        assertEquals(3, store.getAll().size());
    }
}
