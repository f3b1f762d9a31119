/*
 * Covers tag registration from several ends. One test follows the full path from the profile's add
 * button through the startup screen and RfidTrapperActivity to the facility picker. Two tests feed
 * refusals straight into rfidChipDetectedSecondTime, one checks RfidValidator's cleaning and
 * chip-type rules, and one sets up a race between two facility fetches in FacilitySelectActivity.
 * Activities are built one by one: each started intent is taken from the shadow of the activity
 * that started it, and results go back through receiveResult.
 */
package no.evralia.chargeo.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlinx.coroutines.Job;

import org.greenrobot.greendao.identityscope.IdentityScope;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.db.DatabaseSessionProvider;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.FacilityFacade;
import no.evralia.chargeo.domain.facility.store.FacilityStore;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.rfid.trapper.RfidTrapperActivity;
import no.evralia.chargeo.rfid.trapper.RfidTrapperStartupActivity;
import no.evralia.chargeo.rfid.trapper.select.FacilitySelectActivity;

/** J26: a tag is registered by scanning it at a charge point near the location fix; its refusals end in the error paths. */
public class RfidTrapperJobTest extends ServerTest {

    @Test
    public void tagScannedAtNearbyChargePointIsRegistered() throws Exception {
        signIn("+47 400 26 001");
        fixAt(59.9112, 10.7530); // near Oslo S

        // From the profile's add button: the main screen keeps the fix, and no facility list was opened before.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(main, R.string.user_profile);
        View profile = currentScreen(main);
        waitFor(() -> profile.findViewById(R.id.user_profile_rfid_section).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.user_profile_add_rfid).performClick();
        RfidTrapperStartupActivity startup = Robolectric.buildActivity(RfidTrapperStartupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        startup.findViewById(R.id.rfid_trapper_startup_start_btn).performClick();
        Intent trapperIntent = shadowOf(startup).getNextStartedActivity();
        RfidTrapperActivity trapper = Robolectric.buildActivity(RfidTrapperActivity.class, trapperIntent).setup().get();

        // As soon as it is set up, the trapper opens the facility picker for a result and passes
        // the location as the location extra.
        Intent selectIntent = shadowOf(trapper).getNextStartedActivityForResult().intent;
        assertNotNull(selectIntent.getParcelableExtra("location"));
        FacilitySelectActivity select = Robolectric.buildActivity(FacilitySelectActivity.class, selectIntent).setup().get();
        RecyclerView list = select.findViewById(R.id.facilityList);
        waitFor(() -> {
            // The location is set again on every poll rather than once, so it is current whenever
            // the picker asks for it while its list is still empty.
            fixAt(59.9112, 10.7530);
            return list.getAdapter().getItemCount() > 0;
        });
        row(list, 0).performClick();
        // Picking a row finishes the picker at once. Its result code and intent are then delivered
        // to the trapper explicitly.
        assertTrue(select.isFinishing());
        shadowOf(trapper).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The server's scanner answers CREATED, SCANNED and CONFIRMED; then the tag is saved.
        waitFor(trapper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trapper).getResultCode());
        List<ChargingRfid> rfids = ChargingRfidFacade.INSTANCE.getChargingRfids();
        assertEquals(1, rfids.size());
        // The saved tag is checked only for shape, eight upper-case hex digits, because its number
        // comes from the server's scanner.
        assertTrue(rfids.get(0).getRfid().matches("[0-9A-F]{8}"));

        // Passing RESULT_OK back to the startup screen is expected to make it finish as well.
        shadowOf(startup).receiveResult(trapperIntent, Activity.RESULT_OK, null);
        assertTrue(startup.isFinishing());
    }

    /**
     * Starts the picker's opening fetch, then fires a refresh while that fetch runs, so two update
     * jobs overlap. Both must finish without an uncaught error, and every stored facility must
     * keep its charge points.
     */
    @Test
    public void pullWhileTheFirstFetchRunsLeavesEveryFacilityWithItsChargePoints() throws Exception {
        signIn("+47 400 26 005");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.9112);
        here.setLongitude(10.7530);
        Intent intent = FacilitySelectActivity.Companion.createLaunchIntent(RuntimeEnvironment.getApplication(), here);
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A default handler collects errors from any thread, because the fetches run off the test
        // thread. The previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        // While the test holds the facility cache's lock, a save stops right after its delete, so saves that can overlap do.
        IdentityScope<?, ?> facilityCache = ReflectionHelpers.getField(DatabaseSessionProvider.getSession().getDbFacilityDao(), "identityScope");
        try {
            // The lock is taken before the activity exists, so the opening fetch is held as well
            // as the pulled one.
            facilityCache.lock();
            FacilitySelectActivity select = Robolectric.buildActivity(FacilitySelectActivity.class, intent).setup().get();
            // Read once before and once after the refresh, to keep hold of both the opening job
            // and the job the refresh sets.
            Job opening = ReflectionHelpers.getField(select, "updateFacilitiesJob");
            SwipeRefreshLayout refresh = select.findViewById(R.id.select_facility_refresh_layout);
            // The listener is taken from SwipeRefreshLayout's private mListener field and called
            // directly, rather than through a swipe gesture.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
            Job pulled = ReflectionHelpers.getField(select, "updateFacilitiesJob");
            // The cache is unlocked only once every thread in the fetch code is waiting on it, so
            // all overlapping saves are parked before any of them goes on.
            waitFor(() -> {
                long fetching = fetchThreads(false);
                return fetching > 0 && fetchThreads(true) == fetching;
            });
            facilityCache.unlock();
            waitFor(() -> opening.isCompleted() && pulled.isCompleted());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        // Comparing against an empty list, rather than calling isEmpty, prints any collected
        // errors when the check fails.
        assertEquals(List.of(), uncaught);
        List<Facility> stored = FacilityStore.loadAll();
        assertEquals(FacilityFacade.getFacilities().size(), stored.size());
        for (Facility facility : stored) {
            // The facility id serves as the failure message, naming the facility that lost its
            // charge points.
            assertFalse(facility.id, facility.chargePoints.isEmpty());
        }
    }

    /** How many threads run the screen's fetch and save now; with true, those of them that wait for the facility cache. */
    private static long fetchThreads(boolean waitingForCache) {
        // Arrays.toString joins each thread's frames into one string, which is then matched as
        // text. With true, a thread counts only if its stack also holds IdentityScopeObject.clear,
        // where greenDAO takes the cache lock.
        return Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .filter(stack -> stack.contains("FacilitySelectActivity$updateFacilities")
                        && (!waitingForCache || stack.contains("IdentityScopeObject.clear")))
                .count();
    }

    @Test
    public void refusedTagNumberEndsWithoutSaving() throws Exception {
        signIn("+47 400 26 002");
        // Built with no intent; the scan is fed straight to rfidChipDetectedSecondTime.
        RfidTrapperActivity trapper = Robolectric.buildActivity(RfidTrapperActivity.class).setup().get();

        // With or without its dashes this has six hex digits, so the activity refuses it with the
        // rfid_error_8_to_20_hex message and nothing is saved.
        trapper.rfidChipDetectedSecondTime("12-34-56");

        assertEquals(trapper.getString(R.string.rfid_error_8_to_20_hex), okAndMessage());
        assertTrue(trapper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trapper).getResultCode());
        assertTrue(ChargingRfidFacade.INSTANCE.getChargingRfids().isEmpty());
    }

    @Test
    public void tagTheServerAlreadyHasEndsInItsError() throws Exception {
        // A first user registers the number, so the server refuses it for the second user. The
        // facade's direct add throws RfidAlreadyExistsException, which is checked before the
        // activity is driven.
        signIn("+47 400 26 003");
        ChargingRfidFacade.INSTANCE.addRfid(new ChargingRfid("", "Bilen", "0A0B0C0D"));
        signIn("+47 400 26 004");
        assertThrows(RfidAlreadyExistsException.class,
                () -> ChargingRfidFacade.INSTANCE.addRfid(new ChargingRfid("", "Min", "0A0B0C0D")));
        RfidTrapperActivity trapper = Robolectric.buildActivity(RfidTrapperActivity.class).setup().get();

        // Lower case with colons: the server's refusal shows that the activity cleaned this to the
        // same number as the stored 0A0B0C0D.
        trapper.rfidChipDetectedSecondTime("0a:0b:0c:0d");

        // This refusal comes back from the server, so the test waits for the dialog, unlike the
        // local refusal above.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The RFID tag is already registered", okAndMessage());
        assertTrue(trapper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trapper).getResultCode());
    }

    @Test
    public void validatorSanitisesAndAppliesTheChipTypeRule() {
        Context context = RuntimeEnvironment.getApplication();
        // Separators are stripped and letters upper-cased, so "ab:cd:ef:01" becomes ABCDEF01, and
        // the spaced ten-digit number passes for OTHER.
        assertEquals("ABCDEF01", RfidValidator.validateRFID(context, "ab:cd:ef:01", ChipType.NAF));
        assertEquals("0A1B2C3D4E", RfidValidator.validateRFID(context, "0a 1b 2c 3d 4e", ChipType.OTHER));
        // The same ten digits are refused for ELBIL_FORENINGEN, and the exception message is the
        // rfid_error_8_hex string.
        IllegalArgumentException refusal = assertThrows(IllegalArgumentException.class,
                () -> RfidValidator.validateRFID(context, "0A1B2C3D4E", ChipType.ELBIL_FORENINGEN));
        assertEquals(context.getString(R.string.rfid_error_8_hex), refusal.getMessage());
    }

    /** Reads the message of the error dialog shown last and presses its OK. */
    private static String okAndMessage() {
        // The message is read before OK is pressed, because pressing the positive button dismisses
        // the dialog.
        String message = latestDialogMessage();
        pressPositive();
        return message;
    }
}
