package no.evralia.chargeo.domain.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.main.drawer.NavigationDrawerFragment;

public class VehicleFragmentTest extends ServerTest {

    @Test
    public void addEditAndDeleteVehiclesFromTheDrawer() throws Exception {
        signIn("+4741000101");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openMyVehicles(activity);
        VehicleStore store = VehicleStoreFactory.createDefault();

        shadowOf(activity).clickMenuItem(1001);
        save(addDialog(activity), "AB123", "Tesla");
        shadowOf(activity).clickMenuItem(1001);
        save(addDialog(activity), "CD456", "Leaf");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("AB123", store.getMostRecentlyUsed().getPlateNumber());

        card(list, 1).findViewById(R.id.card_left_button).callOnClick();
        save(addDialog(activity), "CD457", "Nissan Leaf");
        assertEquals("Nissan Leaf", store.getAll().get(1).getName());
        assertEquals("CD457", store.getAll().get(1).getPlateNumber());

        card(list, 0).findViewById(R.id.card_right_button).callOnClick();
        clickPositive();
        List<Vehicle> left = store.getAll();
        assertEquals(1, left.size());
        assertEquals("CD457", left.get(0).getPlateNumber());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("CD457", store.getMostRecentlyUsed().getPlateNumber());
    }

    @Test
    public void refusesShortAndDuplicatePlatesAndAFourthVehicleFromTheMenu() throws Exception {
        signIn("+4741000102");
        VehicleStore store = VehicleStoreFactory.createDefault();
        store.add(new Vehicle("Tesla", "AB123"));
        store.add(new Vehicle("Leaf", "CD456"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMyVehicles(activity);

        shadowOf(activity).clickMenuItem(1001);
        AddVehicleFragment dialog = addDialog(activity);
        save(dialog, "AB", "Kona");
        assertEquals(activity.getString(R.string.vehicle_plate_invalid), latestMessage());
        save(dialog, "ab123", "Kona");
        assertEquals(activity.getString(R.string.vehicle_already_exists), latestMessage());
        assertEquals(2, store.getAll().size());

        save(dialog, "EF789", "Kona");
        shadowOf(activity).clickMenuItem(1001);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AddVehicleFragment.FRAGMENT_TAG));
        assertEquals(String.format(activity.getString(R.string.vehicle_limit_message), 3), latestMessage());
        assertEquals(3, store.getAll().size());
    }

    private static RecyclerView openMyVehicles(MainActivity activity) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView items = (ListView) drawer.getView();
        assertEquals(activity.getString(R.string.my_vehicles), items.getAdapter().getItem(1).toString());
        items.performItemClick(items, 1, 1);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT") instanceof VehicleFragment);
        return activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT").getView().findViewById(R.id.vehicle_recycler_view);
    }

    static AddVehicleFragment addDialog(FragmentActivity activity) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AddVehicleFragment.FRAGMENT_TAG) != null);
        return (AddVehicleFragment) activity.getSupportFragmentManager().findFragmentByTag(AddVehicleFragment.FRAGMENT_TAG);
    }

    static void save(AddVehicleFragment dialog, String plate, String name) {
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.add_vehicle_plate_text)).setText(plate);
        ((EditText) view.findViewById(R.id.add_vehicle_description_text)).setText(name);
        view.findViewById(R.id.add_vehicle_add_button).callOnClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View card(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
