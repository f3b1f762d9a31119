/*
 * Drives the main screen's active-charge card against the server through ChargeFacade and
 * StartChargingActivity. waitFor polls until the card's state text and buttons change. Each test
 * signs in its own phone number and uses its own connector. ChargeFacade holds the active charge
 * that the card reads.
 */
package no.evralia.chargeo.domain.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.charging.ChargeStatus;
import no.evralia.chargeo.charging.start.StartChargingActivity;
import no.evralia.chargeo.main.MainActivity;

/** J9, J10 and J12: the active-charge card follows a charge, stops a running one, and dismisses a finished one. */
public class ChargeCardJobTest extends FacilitySteps {

    @Test
    public void cardFollowsTheStartedChargeFromWaitingToCharging() throws Exception {
        signIn("+47 400 09 001");
        useNewCardAndVehicle("EL09001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = main.findViewById(R.id.main_active_charge_card);
        // The start screen is built for the facility and connector as the list would open it. The
        // main screen was built before the charge existed, so the card has to pick up the charge
        // while it is running.
        Robolectric.buildActivity(StartChargingActivity.class, startIntent("fac-2", "c-2001-1")).setup().get()
                .findViewById(R.id.start_charging_layout_start).performClick();
        waitFor(() -> main.getString(R.string.charge_status_waiting).equals(text(card, R.id.active_charge_state_text)));

        // The test expects waiting before the status service runs and charging after it.
        runStatusService();
        waitFor(() -> main.getString(R.string.charge_status_charging).equals(text(card, R.id.active_charge_state_text)));
        assertEquals("Aker Brygge c-2001-1", text(card, R.id.active_charge_connector_text));
        // shown reads the TextSwitcher's current child. The effect is exact at two decimals.
        // Delivered energy has only its 0.xx format fixed, because the amount depends on when it
        // is read.
        assertEquals("22.00", shown(card, R.id.active_charge_charging_effect_info));
        assertTrue(shown(card, R.id.active_charge_charging_delivered_info).matches("0\\.\\d\\d"));
        // The elapsed time is formatted as hh:mm:ss and must still be under one minute.
        waitFor(() -> text(card, R.id.active_charge_charging_time).matches("00:00:\\d\\d"));
    }

    @Test
    public void stopOnTheCardStopsTheCharge() throws Exception {
        signIn("+47 400 10 001");
        ChargeFacade.startCharge("EL10001", "c-1002-1", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.active_charge_stop_btn).isShown());

        main.findViewById(R.id.active_charge_stop_btn).performClick();
        View card = main.findViewById(R.id.main_active_charge_card);
        // The stop click first leaves the stored charge at PENDING_STOP. The explicit
        // getChargeStatus then fetches the finished status, and after that the finish button
        // shows.
        waitFor(() -> ChargeFacade.getActiveCharge().getStatus() == ChargeStatus.PENDING_STOP);
        assertEquals(main.getString(R.string.charge_status_pending_stop), text(card, R.id.active_charge_state_text));
        ChargeFacade.getChargeStatus();
        waitFor(() -> main.findViewById(R.id.active_charge_finish_btn).isShown());
        assertEquals(main.getString(R.string.charge_status_finished), text(card, R.id.active_charge_state_text));
    }

    @Test
    public void finishOnTheCardDismissesAFinishedCharge() throws Exception {
        signIn("+47 400 12 001");
        ChargeFacade.startCharge("EL12001", "c-3001-1", null);
        // The charge is stopped and its status fetched before the main screen is built, so the
        // screen opens on a finished charge.
        ChargeFacade.stopCharge();
        ChargeFacade.getChargeStatus();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.active_charge_finish_btn).isShown());

        main.findViewById(R.id.active_charge_finish_btn).performClick();
        waitFor(() -> main.findViewById(R.id.main_start_charge_card).getVisibility() == View.VISIBLE);
        // Finish clears the active charge, and the start-charge card is shown again.
        assertNull(ChargeFacade.getActiveCharge());
    }

    /**
     * The current view is the child that the switcher is showing, not one waiting behind it.
     */
    private static String shown(View card, int switcherId) {
        return ((TextView) ((TextSwitcher) card.findViewById(switcherId)).getCurrentView()).getText().toString();
    }
}
