/*
 * Exercises the start-charging screen from each way it is reached. It is opened from a connector
 * row in the facility list, and it picks a connector by opening that list for a result. It is
 * refused for a missing vehicle and then a missing payment, blocked by a charge already running,
 * and kept working across a pause and resume while its request is out. Activities are built by
 * hand from the intents Robolectric records, and results are fed back with receiveResult. Every
 * test that starts a charge ends it with endCharge, so ChargeFacade holds no active charge for the
 * next test.
 */
package no.evralia.chargeo.domain.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.charging.ActiveCharge;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.charging.ChargeStatus;
import no.evralia.chargeo.charging.start.StartChargingActivity;
import no.evralia.chargeo.charging.view.StartChargingConnectorItem;
import no.evralia.chargeo.main.MainActivity;

/** J8: a connector found in the list starts a charge with the chosen vehicle and card, and the main screen's card follows it. */
public class StartChargingJobTest extends FacilitySteps {

    @Test
    public void connectorFromTheListStartsTheChargeAndTheMainCardFollows() throws Exception {
        signIn("+47 400 80 801");
        // Gives the user both a vehicle with this plate and a card, so the start passes both
        // checks that the missing-vehicle test trips in turn.
        useNewCardAndVehicle("EL80801");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FacilityActivity facilities = openFacilityList(main);
        search(facilities, "Aker");

        connectorRow(list(facilities), "c-2001-1").performClick();
        // The row click only records the intent; building StartChargingActivity from that intent
        // is what opens the start screen at the clicked connector.
        StartChargingActivity start = Robolectric.buildActivity(StartChargingActivity.class, shadowOf(facilities).getNextStartedActivity()).setup().get();
        start.findViewById(R.id.start_charging_layout_start).performClick();
        // The screen finishes once the start request succeeds, so after this wait the charge can
        // be read from ChargeFacade.
        waitFor(start::isFinishing);

        ActiveCharge charge = ChargeFacade.getActiveCharge();
        // Just after the start the charge is still WAITING for the connector, not yet charging.
        assertEquals(ChargeStatus.WAITING, charge.getStatus());
        assertEquals("c-2001-1", charge.getConnectorId());
        // The main activity was built before the charge began, so this checks that its cards
        // switch on their own, with the active-charge card shown and the start card hidden.
        waitFor(() -> main.findViewById(R.id.main_active_charge_card).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.main_start_charge_card).getVisibility() != View.VISIBLE);
        endCharge();
    }

    @Test
    public void connectorRowPicksAConnectorFromTheListForTheStartScreen() throws Exception {
        signIn("+47 400 80 802");
        StartChargingActivity start = Robolectric.buildActivity(StartChargingActivity.class).setup().get();
        // Clicking the connector item's root opens the facility list for a result.
        start.findViewById(R.id.start_charging_item_connector).findViewById(R.id.start_charging_item_root).performClick();
        ShadowActivity.IntentForResult forConnector = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(101, forConnector.requestCode);

        FacilityActivity list = Robolectric.buildActivity(FacilityActivity.class, forConnector.intent).setup().get();
        // A Robolectric-built activity has no caller. Setting the start screen as the caller is
        // what lets the connector click below finish the list with RESULT_OK rather than open
        // another screen.
        shadowOf(list).setCallingActivity(new ComponentName(start, StartChargingActivity.class));
        // The search runs only after the first load has filled the adapter, so it filters loaded
        // rows.
        waitFor(() -> list(list).getAdapter().getItemCount() > 0);
        search(list, "Aker");
        connectorRow(list(list), "c-2001-1").performClick();

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Robolectric does not pass results between separately built activities. The list's result
        // intent is handed to the start screen by hand, together with the intent the start screen
        // sent.
        shadowOf(start).receiveResult(forConnector.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        StartChargingConnectorItem connectorItem = start.findViewById(R.id.start_charging_item_connector);
        assertEquals("c-2001-1", connectorItem.getConnector().id);
        assertEquals("Aker Brygge", connectorItem.getFacility().name);
        assertEquals("Aker Brygge", text(start.findViewById(R.id.start_charging_layout), R.id.start_charging_layout_facility_name));
    }

    @Test
    public void missingVehicleThenMissingPaymentStopTheStartWithTheirDialogs() throws Exception {
        signIn("+47 400 80 803");
        // The same launch intent, at connector c-2001-1 of facility fac-2, is used for both
        // screens below, so only the user's data changes between them.
        Intent atConnector = startIntent("fac-2", "c-2001-1");

        StartChargingActivity start = Robolectric.buildActivity(StartChargingActivity.class, atConnector).setup().get();
        start.findViewById(R.id.start_charging_layout_start).performClick();
        // With neither vehicle nor card, the vehicle check is the one that stops the start.
        assertEquals(start.getString(R.string.start_charging_no_vehicle), latestDialogMessage());

        useNewVehicle("EL80803");
        // A new screen is built after the vehicle is added, so this start passes the vehicle check
        // and stops at the payment check, since the user still has no card.
        start = Robolectric.buildActivity(StartChargingActivity.class, atConnector).setup().get();
        start.findViewById(R.id.start_charging_layout_start).performClick();
        assertEquals(start.getString(R.string.start_charging_invalid_payment), latestDialogMessage());
        // Neither refused start leaves an active charge behind.
        assertEquals(null, ChargeFacade.getActiveCharge());
    }

    @Test
    public void secondStartWhileChargingShowsTheRunningChargeDialog() throws Exception {
        signIn("+47 400 80 804");
        useNewCardAndVehicle("EL80804");
        // A charge already runs on another connector, so the screen's start must meet it.
        ChargeFacade.startCharge("EL80804", "c-1001-1", null);

        StartChargingActivity start = Robolectric.buildActivity(StartChargingActivity.class, startIntent("fac-1", "c-1002-1")).setup().get();
        start.findViewById(R.id.start_charging_layout_start).performClick();
        // The running-charge dialog appears only after the start request answers, so the test
        // waits until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The second start did not replace the charge that was already running.
        assertEquals("c-1001-1", ChargeFacade.getActiveCharge().getConnectorId());
        pressPositive();
        waitFor(start::isFinishing);
        endCharge();
    }

    @Test
    public void startRequestGoesOnWhileTheUserLeavesBrieflyAndFinishesTheScreenOnReturn() throws Exception {
        signIn("+47 400 80 805");
        useNewCardAndVehicle("EL80805");
        ActivityController<StartChargingActivity> start = Robolectric.buildActivity(StartChargingActivity.class, startIntent("fac-3", "c-3001-1")).setup();
        start.get().findViewById(R.id.start_charging_layout_start).performClick();
        // The pause and resume happen while the start request is still out. The request must still
        // complete and finish the screen after the user returns.
        start.pause().resume();

        waitFor(start.get()::isFinishing);
        assertEquals("c-3001-1", ChargeFacade.getActiveCharge().getConnectorId());
        endCharge();
    }

    /**
     * Stops the active charge and then deletes it through ChargeFacade, so the next test starts
     * with no active charge.
     */
    private static void endCharge() throws Exception {
        ChargeFacade.stopCharge();
        ChargeFacade.deleteCharge();
    }
}
