/*
 * Tests the delete button on payment option rows. A card is removed after confirmation, both on
 * the server and in PaymentOptionStore. A card whose server delete fails stays listed when the
 * retry is cancelled. A business option only opens an info dialog. The card tests clear the store
 * and register one card through CardPage before they open the screen with
 * PaymentOptionsTest.paymentScreen(1).
 */
package no.evralia.chargeo.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.payment.remote.PaymentCardRemoteDeleter;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

public class DeletePaymentCardTest extends ServerTest {

    @Test
    public void aPersonalCardIsDeletedAfterConfirmationOnTheServerAndInTheStore() throws Exception {
        signIn("+4741000401");
        // PaymentOptionStore is reached through getInstance, so it is cleared before the screen is
        // asked to show exactly one option.
        PaymentOptionStore.getInstance().clear();
        CardPage.registerCard();
        RecyclerView list = PaymentOptionsTest.paymentScreen(1);

        row(list, 0).findViewById(R.id.card_right_button).callOnClick();
        // pressPositive confirms the delete; the server call then runs off the main thread, so the
        // test waits for the adapter to become empty.
        pressPositive();

        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Once the list is empty, both the server's list and the local store must hold no options
        // either.
        assertTrue(PaymentFacade.getPaymentOptions().isEmpty());
        assertFalse(PaymentOptionStore.getInstance().hasPaymentOptions());
    }

    /** The card was deleted elsewhere meanwhile, so the server refuses this delete; the user cancels the retry. */
    @Test
    public void aCardWhoseDeleteFailsStaysListedWhenTheRetryIsCancelled() throws Exception {
        signIn("+4741000402");
        PaymentOptionStore.getInstance().clear();
        PaymentOption card = CardPage.registerCard();
        RecyclerView list = PaymentOptionsTest.paymentScreen(1);
        // Deleting the card directly on the server before the button is pressed makes the app's
        // own delete request fail.
        PaymentCardRemoteDeleter.deletePaymentCard(card.referenceId);

        row(list, 0).findViewById(R.id.card_right_button).callOnClick();
        pressPositive();
        waitFor(() -> list.getContext().getString(R.string.unknown_error).equals(latestDialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("**** **** **** 1111", text(row(list, 0), R.id.payment_option_title));
    }

    @Test
    public void aBusinessOptionOnlyShowsItsInfoDialog() throws Exception {
        signIn("+4741000407");
        RecyclerView list = PaymentOptionsTest.paymentScreen(1);

        // For a business option the same button only shows a dialog with the not-allowed message;
        // confirming it leaves one option both on the server and in the list.
        row(list, 0).findViewById(R.id.card_right_button).callOnClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(list.getContext().getString(R.string.payment_delete_not_allowed_message), latestDialogMessage());
        pressPositive();
        assertEquals(1, PaymentFacade.getPaymentOptions().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
