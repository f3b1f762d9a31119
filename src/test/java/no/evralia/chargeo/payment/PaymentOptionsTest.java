package no.evralia.chargeo.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.main.drawer.NavigationDrawerFragment;
import no.evralia.chargeo.payment.select.SelectPaymentOptionActivity;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

public class PaymentOptionsTest extends ServerTest {

    @Test
    public void theServersOptionsAreListedAndOneIsPickedForACharge() throws Exception {
        signIn("+4741000201");
        PaymentOptionStore.getInstance().clear();
        PaymentOption card = CardPage.registerCard();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openPayment(main);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("**** **** **** 1111", ((TextView) card(list, 0).findViewById(R.id.payment_option_title)).getText().toString());

        SelectPaymentOptionActivity select = Robolectric.buildActivity(SelectPaymentOptionActivity.class).setup().get();
        RecyclerView options = select.findViewById(R.id.information_list);
        waitFor(() -> options.getAdapter().getItemCount() == 1);
        card(options, 0).performClick();

        ShadowActivity shadow = shadowOf(select);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(card, shadow.getResultIntent().getSerializableExtra("EXTRA_PAYMENT_OPTION"));
        assertEquals(card.referenceId, PaymentOptionStore.getInstance().getMostRecentlyUsed().referenceId);
    }

    static RecyclerView openPayment(MainActivity activity) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView items = (ListView) drawer.getView();
        assertEquals(activity.getString(R.string.payment), items.getAdapter().getItem(2).toString());
        items.performItemClick(items, 2, 2);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT") instanceof PaymentAdminFragment);
        return activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT").getView().findViewById(R.id.information_list);
    }

    static View card(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
