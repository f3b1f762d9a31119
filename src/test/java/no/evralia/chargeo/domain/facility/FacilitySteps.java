package no.evralia.chargeo.domain.facility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.charging.start.StartChargingActivity;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.facility.list.viewholder.ConnectorViewHolder;
import no.evralia.chargeo.domain.facility.list.viewholder.FacilityViewHolder;
import no.evralia.chargeo.domain.vehicle.Vehicle;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.payment.CardPage;
import no.evralia.chargeo.payment.PaymentOption;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

/** Steps the facility and charge tests share: the main screen's start-charge card, the rows of the list, and what a start needs. */
abstract class FacilitySteps extends ServerTest {

    /** Taps the main screen's start-charge card and opens the screen it starts, with its list loaded. */
    static FacilityActivity openFacilityList(MainActivity main) {
        main.findViewById(R.id.main_start_charge_card).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        FacilityActivity activity = Robolectric.buildActivity(FacilityActivity.class, next).setup().get();
        // Waits only for a first row; the facility count is left to the caller.
        waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Signs in with a fix at Grünerløkka and opens the list from the main screen, with its three facilities. */
    static FacilityActivity listAtGrunerlokka(String phone) throws Exception {
        signIn(phone);
        // The fix is set before MainActivity is built, so the list sorts by distance from
        // Grünerløkka.
        fixAt(59.9225, 10.759);
        FacilityActivity activity = openFacilityList(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitForFacilities(activity, 3);
        return activity;
    }

    /** Waits until the list shows the number of facilities, reading it only between the screen's rebuilds. */
    static void waitForFacilities(FacilityActivity activity, int count) {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.facility_list_swipe_refresh);
        waitFor(() -> !refresh.isRefreshing() && facilityNames(list(activity)).size() == count);
    }

    /** Types the search text; the list filters as the text changes. */
    static void search(FacilityActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.facility_search_input)).setText(text);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.facility_list_recycler_view);
    }

    static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        // Laying out first makes view holders exist for the rows.
        layOut(list);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position with no bound holder adds null, which facilityNames then skips, since
            // instanceof is false on null.
            rows.add(list.findViewHolderForAdapterPosition(i));
        }
        return rows;
    }

    static List<String> facilityNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (RecyclerView.ViewHolder row : rows(list)) {
            // Connector rows and nulls are skipped; only facility rows count.
            if (row instanceof FacilityViewHolder) {
                names.add(text(row.itemView, R.id.facility_list_item_title));
            }
        }
        return names;
    }

    static View connectorRow(RecyclerView list, String connectorId) {
        for (RecyclerView.ViewHolder row : rows(list)) {
            if (row instanceof ConnectorViewHolder && text(row.itemView, R.id.connector_list_item_title).equals(connectorId)) {
                // Returns the row's content root, not the whole item view.
                return row.itemView.findViewById(R.id.connector_list_item_content_root);
            }
        }
        throw new AssertionError("no row for connector " + connectorId);
    }

    /** The start screen for the connector, as the list opens it. */
    static Intent startIntent(String facilityId, String connectorId) throws Exception {
        // Both ids must match on the same facility and connector pair.
        for (Facility facility : FacilityFacade.getFacilities()) {
            for (Connector connector : facility.getConnectors()) {
                if (facility.id.equals(facilityId) && connector.id.equals(connectorId)) {
                    return StartChargingActivity.createLaunchIntent(RuntimeEnvironment.getApplication(), facility, connector);
                }
            }
        }
        throw new AssertionError("no connector " + connectorId);
    }

    /** Registers a card through the server's card page (cc/init, the page's OK link, cc/final); it and a new vehicle are the most recent. */
    static void useNewCardAndVehicle(String plateNumber) throws Exception {
        PaymentOption card = CardPage.registerCard();
        // Clearing first leaves the new card as the only stored option.
        PaymentOptionStore.getInstance().clear();
        PaymentOptionStore.getInstance().addPaymentOption(card);
        PaymentOptionStore.getInstance().setMostRecentlyUsed(card.referenceId);
        useNewVehicle(plateNumber);
    }

    static void useNewVehicle(String plateNumber) throws Exception {
        VehicleStore vehicles = VehicleStoreFactory.createDefault();
        // Clearing first leaves the new vehicle as the only stored one.
        vehicles.clear();
        // The name is always "Car", so only the plate tells the tests' vehicles apart.
        Vehicle vehicle = new Vehicle("Car", plateNumber);
        vehicles.add(vehicle);
        vehicles.setMostRecentlyUsed(vehicle);
    }
}
