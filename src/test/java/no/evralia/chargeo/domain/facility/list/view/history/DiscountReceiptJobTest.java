/*
 * Checks that a charge under an accumulating offer leads from its receipt to the offer's read-only
 * balance. The test activates the offer, runs a charge until it has delivered energy and stops it.
 * It then opens the details of the first history item and clicks the first discount receipt row.
 * The intent that click records opens OfferDetailsActivity, which must show the offer's name and
 * its balance formatted as a price.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.offers.Offer;
import no.evralia.chargeo.offers.OfferDetailsActivity;
import no.evralia.chargeo.offers.OfferFacade;
import no.evralia.chargeo.util.PriceFormatter;

/** J22: a receipt with an accumulated discount opens its read-only balance view. */
public class DiscountReceiptJobTest extends ServerTest {

    @Test
    public void accumulatedDiscountReceiptOpensBalanceView() throws Exception {
        signIn("+4740022022");
        // accumulatingOffer() is called again after the stop, so the balance compared at the end
        // is the one that includes this charge.
        OfferFacade.INSTANCE.activateOffer(accumulatingOffer());
        ChargeFacade.startCharge("EL22022", "c-3001-1", null);
        // The charge has a price once it has delivered energy; the price adds to the offer's balance.
        runStatusService();
        // A null energy reading counts as none. The stop waits for a positive value so the stopped
        // charge carries a price.
        waitFor(() -> ChargeFacade.getActiveCharge().getEnergyDelivered() != null && ChargeFacade.getActiveCharge().getEnergyDelivered() > 0);
        ChargeFacade.stopCharge();
        Offer offer = accumulatingOffer();

        // blockingFirst takes the first page the history emits. Its first item is the charge this
        // user just ended, the only one they have.
        ChargingHistoryItem item = new HistoryFacade().fetchFirstPage().blockingFirst().get(0);
        HistoryItemDetailsActivity details = Robolectric.buildActivity(HistoryItemDetailsActivity.class,
                HistoryItemDetailsActivity.Companion.createLaunchIntent(RuntimeEnvironment.getApplication(), item)).setup().get();
        ((ViewGroup) details.findViewById(R.id.history_details_discount_receipts)).getChildAt(0).performClick();
        // The click only records the intent; the balance screen is built from it below.
        Intent started = shadowOf(details).getNextStartedActivity();

        OfferDetailsActivity balance = Robolectric.buildActivity(OfferDetailsActivity.class, started).setup().get();
        assertEquals("Samlerabatt", ((TextView) balance.findViewById(R.id.offer_name_view)).getText().toString());
        // The expected text comes from PriceFormatter with the offer's balance in cents, the "kr"
        // unit and an empty suffix, so the test follows the formatter's output rather than a fixed
        // string.
        assertEquals(PriceFormatter.formatPriceInCents(offer.getBalanceCents(), "kr", ""),
                ((TextView) balance.findViewById(R.id.offer_accumulating_balanace_view)).getText().toString());
    }
}
