/*
 * Signs in through ServerTest, opens MainActivity and clicks each drawer row in turn, checking
 * what the row shows. Rows that swap fragments are checked by the fragment stored under the tag
 * "FRAGMENT_TAG_CURRENT". Rows that open activities are checked by the next started intent, and
 * that intent is then launched so the target screen is built as well.
 */
package no.evralia.chargeo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.about.AboutActivity;
import no.evralia.chargeo.about.WebViewActivity;
import no.evralia.chargeo.domain.facility.list.view.history.HistoryListFragment;
import no.evralia.chargeo.domain.vehicle.VehicleFragment;
import no.evralia.chargeo.payment.PaymentAdminFragment;
import no.evralia.chargeo.rating.FeedbackActivity;
import no.evralia.chargeo.user.UserProfileFragment;

public class DrawerTest extends ServerTest {

    @Test
    public void drawerOpensEachScreen() throws Exception {
        signIn("+4741234563");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any row is clicked, the main screen shows MainFragment.
        assertEquals(MainFragment.class, main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT").getClass());

        // The two arrays pair up by index: clicking row title i must leave fragment i current. The
        // home row comes first, so it is clicked while MainFragment is already showing.
        int[] fragmentRows = {R.string.home_screen_title, R.string.my_vehicles, R.string.payment, R.string.history, R.string.user_profile};
        Class<?>[] fragments = {MainFragment.class, VehicleFragment.class, PaymentAdminFragment.class,
                HistoryListFragment.class, UserProfileFragment.class};
        for (int i = 0; i < fragments.length; i++) {
            clickDrawerRow(main, fragmentRows[i]);
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT").getClass());
            if (fragments[i] == HistoryListFragment.class) {
                // History loads its first page; leaving it before that ends is not part of this walk.
                waitFor(() -> !((SwipeRefreshLayout) main.findViewById(R.id.historyListSwipeRefresh)).isRefreshing());
            }
        }

        int[] activityRows = {R.string.help, R.string.send_feedback, R.string.about};
        Class<?>[] activities = {WebViewActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < activities.length; i++) {
            clickDrawerRow(main, activityRows[i]);
            // Each activity row queues exactly one intent, which is taken here so the next row's
            // intent is the one read on the next pass.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(activities[i].getName(), started.getComponent().getClassName());
            // Building the started activity from its intent runs its full setup, so a crash while
            // creating that screen fails this test; the controller is not kept.
            Robolectric.buildActivity(activities[i].asSubclass(Activity.class), started).setup();
        }
    }
}
