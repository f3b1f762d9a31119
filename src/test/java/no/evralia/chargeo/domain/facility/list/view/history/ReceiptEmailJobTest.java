/*
 * Follows a receipt from the history list to an e-mail. The test ends one charge and opens its
 * history row. The receipt's facility and connector must show on the details screen. The address
 * is typed into the SendEmailFragment dialog: a malformed address must leave the send button
 * enabled, and a valid one must appear on the server's receipt list for this charge. Opening the
 * dialog again must prefill the address that was sent.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.main.MainActivity;

import server.ServerStandIn;

/** J20-J21: a history row opens its receipt, which is sent by e-mail to a remembered address; a malformed address sends nothing. */
public class ReceiptEmailJobTest extends ServerTest {

    @Test
    public void rowOpensReceiptAndSendsItByEmail() throws Exception {
        signIn("+47 400 20 211");
        // The id returned by startCharge ties the receipts on the server's list to this charge.
        String chargingId = ChargeFacade.startCharge("EL20211", "c-2001-1", null).getId();
        ChargeFacade.stopCharge();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(main, R.string.history);
        RecyclerView list = main.findViewById(R.id.historyListRecyclerView);
        // Waits until the first row is bound, since the history loads after the screen opens.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click only records the intent; the details screen is built from it below.
        Intent receipt = shadowOf(main).getNextStartedActivity();

        HistoryItemDetailsActivity details = Robolectric.buildActivity(HistoryItemDetailsActivity.class, receipt).setup().get();
        assertEquals("Aker Brygge", ((TextView) details.findViewById(R.id.history_details_facility)).getText().toString());
        assertEquals("c-2001-1", ((TextView) details.findViewById(R.id.history_details_connector)).getText().toString());

        details.findViewById(R.id.history_details_send_email).performClick();
        // Idling the main looper lets the dialog fragment show, so its views exist before the test
        // types into them.
        shadowOf(Looper.getMainLooper()).idle();
        send(details, "not an address");
        // A malformed address is not sent: the dialog does not wait for a request.
        assertTrue(dialog(details).getDialog().findViewById(R.id.email_send).isEnabled());
        send(details, "driver@example.com");
        // Sending takes a request, so the test waits until the server holds a receipt for this
        // charge.
        waitFor(() -> !receiptsOf(chargingId).isEmpty());
        assertEquals("driver@example.com", receiptsOf(chargingId).get(0).emailReceiver);

        details.findViewById(R.id.history_details_send_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the valid address was sent, and that is the one the reopened dialog prefills, not
        // the malformed one typed before it.
        assertEquals("driver@example.com", emailField(details).getText().toString());
    }

    /**
     * Types the address into the dialog's field and clicks send. It then idles the main looper so
     * the work posted by the click runs before the caller checks the result.
     */
    private static void send(HistoryItemDetailsActivity details, String address) {
        emailField(details).setText(address);
        dialog(details).getDialog().findViewById(R.id.email_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only the server's receipts for this charge, in the server's order. The server may also
     * hold receipts from other charges; an empty list means none has arrived yet.
     */
    private static List<ServerStandIn.Receipt> receiptsOf(String chargingId) {
        List<ServerStandIn.Receipt> receipts = new ArrayList<>();
        for (ServerStandIn.Receipt receipt : server.receipts()) {
            if (receipt.chargingId.equals(chargingId)) {
                receipts.add(receipt);
            }
        }
        return receipts;
    }

    private static EditText emailField(HistoryItemDetailsActivity details) {
        return dialog(details).getDialog().findViewById(R.id.email_address);
    }

    /**
     * Finds the dialog by its fragment tag. This is null when the dialog is not shown, and the
     * helpers above then fail on getDialog.
     */
    private static SendEmailFragment dialog(HistoryItemDetailsActivity details) {
        return (SendEmailFragment) details.getSupportFragmentManager().findFragmentByTag("SendEmailFragment");
    }
}
