package no.evralia.chargeo.domain.facility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.domain.facility.list.viewholder.ConnectorViewHolder;
import no.evralia.chargeo.domain.facility.list.viewholder.FacilityViewHolder;
import no.evralia.chargeo.domain.vehicle.Vehicle;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.payment.CardPage;
import no.evralia.chargeo.payment.PaymentOption;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

/** Steps the facility job tests share: a GPS fix, the main screen's start-charge card, and the rows of the list. */
abstract class FacilitySteps extends ServerTest {

    static final double[] GRUNERLOKKA = {59.9225, 10.759};

    static void fixAt(double[] latLng) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latLng[0]);
        location.setLongitude(latLng[1]);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
    }

    /** Taps the main screen's start-charge card and opens the screen it starts, with its list loaded. */
    static FacilityActivity openFacilityList(MainActivity main) {
        main.findViewById(R.id.main_start_charge_card).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        FacilityActivity activity = Robolectric.buildActivity(FacilityActivity.class, next).setup().get();
        waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    static void search(FacilityActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.facility_search_input)).setText(text);
        waitFor(() -> true);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.facility_list_recycler_view);
    }

    static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i));
        }
        return rows;
    }

    static List<String> facilityNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (RecyclerView.ViewHolder row : rows(list)) {
            if (row instanceof FacilityViewHolder) {
                names.add(((TextView) row.itemView.findViewById(R.id.facility_list_item_title)).getText().toString());
            }
        }
        return names;
    }

    static View connectorRow(RecyclerView list, String connectorId) {
        for (RecyclerView.ViewHolder row : rows(list)) {
            if (row instanceof ConnectorViewHolder && ((TextView) row.itemView.findViewById(R.id.connector_list_item_title)).getText().toString().equals(connectorId)) {
                return row.itemView.findViewById(R.id.connector_list_item_content_root);
            }
        }
        throw new AssertionError("no row for connector " + connectorId);
    }

    /** Registers a card through the server's card page (cc/init, the page's OK link, cc/final) and keeps it as the most recent option. */
    static PaymentOption useNewCard() throws Exception {
        PaymentOption card = CardPage.registerCard();
        PaymentOptionStore.getInstance().clear();
        PaymentOptionStore.getInstance().addPaymentOption(card);
        PaymentOptionStore.getInstance().setMostRecentlyUsed(card.referenceId);
        return card;
    }

    static Vehicle useNewVehicle(String plateNumber) throws Exception {
        VehicleStore vehicles = VehicleStoreFactory.createDefault();
        vehicles.clear();
        Vehicle vehicle = new Vehicle("Car", plateNumber);
        vehicles.add(vehicle);
        vehicles.setMostRecentlyUsed(vehicle);
        return vehicle;
    }

    static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
