package no.evralia.chargeo.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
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

        Intent selectIntent = shadowOf(trapper).getNextStartedActivityForResult().intent;
        assertNotNull(selectIntent.getParcelableExtra("location"));
        FacilitySelectActivity select = Robolectric.buildActivity(FacilitySelectActivity.class, selectIntent).setup().get();
        RecyclerView list = select.findViewById(R.id.facilityList);
        waitFor(() -> {
            fixAt(59.9112, 10.7530);
            return list.getAdapter().getItemCount() > 0;
        });
        row(list, 0).performClick();
        assertTrue(select.isFinishing());
        shadowOf(trapper).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The server's scanner answers CREATED, SCANNED and CONFIRMED; then the tag is saved.
        waitFor(trapper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trapper).getResultCode());
        List<ChargingRfid> rfids = ChargingRfidFacade.INSTANCE.getChargingRfids();
        assertEquals(1, rfids.size());
        assertTrue(rfids.get(0).getRfid().matches("[0-9A-F]{8}"));

        shadowOf(startup).receiveResult(trapperIntent, Activity.RESULT_OK, null);
        assertTrue(startup.isFinishing());
    }

    @Test
    public void refusedTagNumberEndsWithoutSaving() throws Exception {
        signIn("+47 400 26 002");
        RfidTrapperActivity trapper = Robolectric.buildActivity(RfidTrapperActivity.class).setup().get();

        trapper.rfidChipDetectedSecondTime("12-34-56");

        assertEquals(trapper.getString(R.string.rfid_error_8_to_20_hex), okAndMessage());
        assertTrue(trapper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trapper).getResultCode());
        assertTrue(ChargingRfidFacade.INSTANCE.getChargingRfids().isEmpty());
    }

    @Test
    public void tagTheServerAlreadyHasEndsInItsError() throws Exception {
        signIn("+47 400 26 003");
        ChargingRfidFacade.INSTANCE.addRfid(new ChargingRfid("", "Bilen", "0A0B0C0D"));
        signIn("+47 400 26 004");
        assertThrows(RfidAlreadyExistsException.class,
                () -> ChargingRfidFacade.INSTANCE.addRfid(new ChargingRfid("", "Min", "0A0B0C0D")));
        RfidTrapperActivity trapper = Robolectric.buildActivity(RfidTrapperActivity.class).setup().get();

        trapper.rfidChipDetectedSecondTime("0a:0b:0c:0d");

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The RFID tag is already registered", okAndMessage());
        assertTrue(trapper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trapper).getResultCode());
    }

    @Test
    public void validatorSanitisesAndAppliesTheChipTypeRule() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("ABCDEF01", RfidValidator.validateRFID(context, "ab:cd:ef:01", ChipType.NAF));
        assertEquals("0A1B2C3D4E", RfidValidator.validateRFID(context, "0a 1b 2c 3d 4e", ChipType.OTHER));
        IllegalArgumentException refusal = assertThrows(IllegalArgumentException.class,
                () -> RfidValidator.validateRFID(context, "0A1B2C3D4E", ChipType.ELBIL_FORENINGEN));
        assertEquals(context.getString(R.string.rfid_error_8_hex), refusal.getMessage());
    }

    /** Reads the message of the error dialog shown last and presses its OK. */
    private static String okAndMessage() {
        String message = latestDialogMessage();
        pressPositive();
        return message;
    }
}
