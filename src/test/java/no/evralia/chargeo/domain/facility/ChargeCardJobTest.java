package no.evralia.chargeo.domain.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.charging.ChargeStatus;
import no.evralia.chargeo.main.MainActivity;

/** J10 and J12: the active-charge card stops a running charge, and dismisses a finished one. */
public class ChargeCardJobTest extends FacilitySteps {

    @Test
    public void stopOnTheCardStopsTheCharge() throws Exception {
        signIn("+47 400 10 001");
        ChargeFacade.startCharge("EL10001", "c-1002-1", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.active_charge_stop_btn).isShown());

        main.findViewById(R.id.active_charge_stop_btn).performClick();
        waitFor(() -> ChargeFacade.getActiveCharge().getStatus() == ChargeStatus.PENDING_STOP);
        ChargeFacade.getChargeStatus();
        assertEquals(ChargeStatus.FINISHED, ChargeFacade.getActiveCharge().getStatus());
        ChargeFacade.deleteCharge();
    }

    @Test
    public void finishOnTheCardDismissesAFinishedCharge() throws Exception {
        signIn("+47 400 12 001");
        ChargeFacade.startCharge("EL12001", "c-3001-1", null);
        ChargeFacade.stopCharge();
        ChargeFacade.getChargeStatus();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.active_charge_finish_btn).isShown());

        main.findViewById(R.id.active_charge_finish_btn).performClick();
        waitFor(() -> main.findViewById(R.id.main_start_charge_card).getVisibility() == View.VISIBLE);
        assertNull(ChargeFacade.getActiveCharge());
    }
}
