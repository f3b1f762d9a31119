package no.evralia.chargeo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.about.AboutActivity;
import no.evralia.chargeo.about.WebViewActivity;
import no.evralia.chargeo.domain.facility.list.view.history.HistoryListFragment;
import no.evralia.chargeo.domain.vehicle.VehicleFragment;
import no.evralia.chargeo.main.drawer.NavigationDrawerFragment;
import no.evralia.chargeo.payment.PaymentAdminFragment;
import no.evralia.chargeo.rating.FeedbackActivity;
import no.evralia.chargeo.user.UserProfileFragment;

public class DrawerTest extends ServerTest {

    /** Clicks the drawer row at the position, as the user does, and runs what it posts. */
    public static void clickDrawerRow(MainActivity main, int position) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView list = (ListView) drawer.getView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        signIn("+4741234563");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainFragment.class, main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT").getClass());

        Class<?>[] fragments = {MainFragment.class, VehicleFragment.class, PaymentAdminFragment.class,
                HistoryListFragment.class, UserProfileFragment.class};
        for (int position = 0; position < fragments.length; position++) {
            clickDrawerRow(main, position);
            assertEquals(fragments[position], main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT").getClass());
            if (fragments[position] == HistoryListFragment.class) {
                // History loads its first page; leaving it before that ends is not part of this walk.
                waitFor(() -> !((SwipeRefreshLayout) main.findViewById(R.id.historyListSwipeRefresh)).isRefreshing());
            }
        }

        Class<?>[] activities = {WebViewActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < activities.length; i++) {
            clickDrawerRow(main, fragments.length + 1 + i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(activities[i].getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(activities[i].asSubclass(Activity.class), started).setup();
        }
    }
}
