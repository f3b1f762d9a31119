/*
 * Checks SelectVehicleActivity as a picker that finishes with RESULT_OK and the chosen Vehicle in
 * EXTRA_VEHICLE. With no vehicle stored, its add dialog opens on its own and the new vehicle is
 * returned. With vehicles stored, no dialog opens and the picked row is returned. Either way the
 * returned vehicle becomes the store's most recently used. fillVehicleDialog and row come from
 * ServerTest.
 */
package no.evralia.chargeo.domain.vehicle;

import static no.evralia.chargeo.ServerTest.fillVehicleDialog;
import static no.evralia.chargeo.ServerTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.vehicle.select.SelectVehicleActivity;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;

@RunWith(RobolectricTestRunner.class)
public class SelectVehicleActivityTest {

    @Test
    public void withNoVehicleTheAddDialogOpensAndTheNewVehicleIsReturned() {
        SelectVehicleActivity activity = Robolectric.buildActivity(SelectVehicleActivity.class).setup().get();

        // With an empty store the add dialog is already open, so the test fills it without
        // clicking anything first.
        fillVehicleDialog(activity, "EV12345", "Kona");

        assertVehicleResult(activity, "EV12345");
        // A newly created store reads the same saved data and shows the added vehicle as the
        // default.
        assertEquals("EV12345", VehicleStoreFactory.createDefault().getMostRecentlyUsed().getPlateNumber());
    }

    @Test
    public void thePickedVehicleIsReturnedAndBecomesTheDefault() throws Exception {
        VehicleStore store = VehicleStoreFactory.createDefault();
        store.add(new Vehicle("Tesla", "AB123"));
        store.add(new Vehicle("Leaf", "CD456"));
        SelectVehicleActivity activity = Robolectric.buildActivity(SelectVehicleActivity.class).setup().get();
        // Idling runs any fragment transaction posted while the screen started, so the null below
        // shows the add dialog was never opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AddVehicleFragment.FRAGMENT_TAG));
        // Before any pick, the first vehicle added is the default.
        assertEquals("AB123", store.getMostRecentlyUsed().getPlateNumber());

        RecyclerView list = activity.findViewById(R.id.vehicle_recycler_view);
        // Row 1 holds the Leaf, the second vehicle added.
        row(list, 1).findViewById(R.id.card_content_container).performClick();

        assertVehicleResult(activity, "CD456");
        // Picking a vehicle makes it the default even though it was added second.
        assertEquals("CD456", store.getMostRecentlyUsed().getPlateNumber());
    }

    /**
     * Asserts that the activity is finishing with RESULT_OK and that the Vehicle serialized under
     * EXTRA_VEHICLE has the expected plate.
     */
    private static void assertVehicleResult(SelectVehicleActivity activity, String plate) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(plate, ((Vehicle) shadow.getResultIntent().getSerializableExtra("EXTRA_VEHICLE")).getPlateNumber());
    }
}
