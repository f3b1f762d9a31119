package no.evralia.chargeo.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

public class DeletePaymentCardTest extends ServerTest {

    @Test
    public void aPersonalCardIsDeletedAfterConfirmationOnTheServerAndInTheStore() throws Exception {
        signIn("+4741000401");
        PaymentOptionStore.getInstance().clear();
        CardPage.registerCard();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = PaymentOptionsTest.openPayment(main);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        PaymentOptionsTest.card(list, 0).findViewById(R.id.card_right_button).callOnClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(PaymentFacade.getPaymentOptions().isEmpty());
        assertFalse(PaymentOptionStore.getInstance().hasPaymentOptions());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aBusinessOptionOnlyShowsItsInfoDialog() throws Exception {
        signIn("+4741000407");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = PaymentOptionsTest.openPayment(main);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        PaymentOptionsTest.card(list, 0).findViewById(R.id.card_right_button).callOnClick();
        shadowOf(main.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(2131624246), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, PaymentFacade.getPaymentOptions().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
