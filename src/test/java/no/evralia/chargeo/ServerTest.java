package no.evralia.chargeo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import no.evralia.chargeo.charging.ActiveChargeStore;
import no.evralia.chargeo.charging.status.CheckStatusForegroundService;
import no.evralia.chargeo.db.DatabaseSessionProvider;
import no.evralia.chargeo.domain.external_facility.facility.ExFacilityStore;
import no.evralia.chargeo.domain.facility.chargepoint.ChargePointStore;
import no.evralia.chargeo.domain.facility.list.view.history.HistoryFacade;
import no.evralia.chargeo.domain.facility.store.FacilityStore;
import no.evralia.chargeo.domain.facility.store.PlugTypeMappingStore;
import no.evralia.chargeo.domain.vehicle.AddVehicleFragment;
import no.evralia.chargeo.login.comm.LoginFacade;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.offers.Offer;
import no.evralia.chargeo.offers.OfferFacade;
import no.evralia.chargeo.offers.OfferType;
import no.evralia.chargeo.payment.store.PaymentOptionStore;
import no.evralia.chargeo.util.TimestampUtils;
import no.evralia.chargeo.util.location.LocationProvider;

import server.ServerStandIn;

/**
 * Base of the job tests: the app runs in Robolectric against a fresh server stand-in per class on a free loopback port.
 * The steps the tests share stand here once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static ServerStandIn server;
    private static ServiceController<CheckStatusForegroundService> statusService;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port. port() reads the one actually used.
        server = ServerStandIn.start(0);
        // Set once per class, since each class has its own server and port.
        System.setProperty("chargeo.host", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test stands for a new start of the app: the app's process-wide singletons and caches begin empty. */
    @Before
    public void startLikeANewProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // Each store's static instance is emptied, so it is built again on first use in this test.
        ReflectionHelpers.setStaticField(PaymentOptionStore.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(ActiveChargeStore.class, "staticInstance", null);
        ReflectionHelpers.setStaticField(FacilityStore.class, "dao", null);
        ReflectionHelpers.setStaticField(ExFacilityStore.class, "dao", null);
        // ChargePointStore's DAO is a Kotlin lazy, already made once: its value is set to this test's session's DAO.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(ChargePointStore.class, "dao$delegate"), "_value",
                DatabaseSessionProvider.getSession().getDbChargePointDao());
        ReflectionHelpers.setStaticField(PlugTypeMappingStore.class, "dbPlugTypeMappingDao", null);
        ReflectionHelpers.setStaticField(LocationProvider.class, "staticLocation", null);
        // TimestampUtils gets this test's application and its preferences.
        ReflectionHelpers.setStaticField(TimestampUtils.class, "context", app);
        ReflectionHelpers.setStaticField(TimestampUtils.class, "preferences", app.getSharedPreferences("TIMESTAMP_PREFERENCE", Context.MODE_PRIVATE));
        // FileProvider keeps each authority's root, the files folder of the test that first asked for it.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        HistoryFacade.Companion.clearCache();
    }

    /** The status service polls on its own threads; it ends with its test. */
    @After
    public void stopStatusService() {
        if (statusService != null) {
            // Destroying the service ends its polling. The field is reset so the next test starts
            // without one.
            statusService.destroy();
            statusService = null;
        }
    }

    /** Signs the phone number in through the app's own login requests, as LoginActivity does, and stores the account. */
    protected static void signIn(String phoneNumber) throws Exception {
        LoginFacade facade = new LoginFacade(RuntimeEnvironment.getApplication());
        // The server keeps the code it sent, and lastCodeFor hands it to the verify step.
        facade.requestValidationCode(phoneNumber);
        facade.verifyValidationCode(phoneNumber, server.lastCodeFor(phoneNumber));
    }

    /** Runs the main looper until the condition holds (background work posts its results there), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 000 ms from now.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The main looper is idled first, so results posted there run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // Sleeps 20 ms between rounds, about 500 rounds within the deadline at most.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Grants the location permission and gives the GPS provider a fix at the place, as the device does. */
    protected static void fixAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix gets the current time and elapsed realtime, so it counts as fresh.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled before the fix is given.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.simulateLocation(fix);
    }

    /** Clicks the drawer row with the title, as the user does, and runs what it posts. */
    protected static void clickDrawerRow(MainActivity main, int titleId) {
        // The drawer sits in the framework fragment manager, not the support one.
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Rows are matched by their string form, which for NavDrawerItem is the title.
            if (main.getString(titleId).equals(String.valueOf(drawer.getAdapter().getItem(i)))) {
                // A real row view is passed, so the item click listener sees what a tap would
                // give.
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + main.getString(titleId));
    }

    /** The view of the screen that the main activity shows now. */
    protected static View currentScreen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT").requireView();
    }

    /** Lays the list out and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        // The row must be laid out, or findViewHolderForAdapterPosition returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out, as a frame would, tall enough for all its rows. */
    public static void layOut(RecyclerView list) {
        // Exact size of 1080 by 4000 px, so every row of these lists gets laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null while there is none. */
    protected static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both no dialog and a dialog without a message view give null.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the positive button of the dialog shown last and runs what it posts. */
    protected static void pressPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the open add-vehicle dialog in and presses its add button. */
    public static void fillVehicleDialog(FragmentActivity activity, String plate, String name) {
        // The dialog fragment is added after a post, so the helper waits until it is found.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AddVehicleFragment.FRAGMENT_TAG) != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AddVehicleFragment.FRAGMENT_TAG)).requireView();
        ((EditText) dialog.findViewById(R.id.add_vehicle_plate_text)).setText(plate);
        ((EditText) dialog.findViewById(R.id.add_vehicle_description_text)).setText(name);
        // callOnClick runs the listener directly, without touch events.
        dialog.findViewById(R.id.add_vehicle_add_button).callOnClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Offer accumulatingOffer() throws Exception {
        // Returns the first offer of the accumulating discount type.
        for (Offer offer : OfferFacade.INSTANCE.getOffers()) {
            if (offer.getType() == OfferType.ACCUMULATING_DISCOUNT) {
                return offer;
            }
        }
        throw new AssertionError("no accumulating offer");
    }

    /** Runs the status service that the charge's status broadcast started, as Android does; it polls the server. */
    protected static void runStatusService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the start, so this helper builds and runs the service itself.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckStatusForegroundService.class.getName(), started.getComponent().getClassName());
        // Starts with flags 0 and start id 1, as a first start would.
        statusService = Robolectric.buildService(CheckStatusForegroundService.class, started).create().startCommand(0, 1);
    }
}
