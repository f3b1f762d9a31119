package no.evralia.chargeo.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        clickDrawerRow(main, R.string.payment);
        RecyclerView list = currentScreen(main).findViewById(R.id.information_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        row(list, 0).findViewById(R.id.card_right_button).callOnClick();
        pressPositive();

        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(PaymentFacade.getPaymentOptions().isEmpty());
        assertFalse(PaymentOptionStore.getInstance().hasPaymentOptions());
    }

    @Test
    public void aBusinessOptionOnlyShowsItsInfoDialog() throws Exception {
        signIn("+4741000407");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(main, R.string.payment);
        RecyclerView list = currentScreen(main).findViewById(R.id.information_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        row(list, 0).findViewById(R.id.card_right_button).callOnClick();
        shadowOf(main.getMainLooper()).idle();

        assertEquals(main.getString(R.string.payment_delete_not_allowed_message), latestDialogMessage());
        pressPositive();
        assertEquals(1, PaymentFacade.getPaymentOptions().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
