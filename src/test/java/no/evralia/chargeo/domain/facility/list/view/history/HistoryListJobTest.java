/*
 * Checks the history list opened from the drawer against eleven ended charges. The first page
 * shows ten charges and a loading row. Scrolling to that row loads the rest, which replaces it. A
 * refresh started through the swipe layout's listener brings a newer charge to the top. Reopening
 * history from the drawer shows the cached first page at once and still pages on from it.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.main.MainActivity;

/** J20: the history from the drawer lists the ended charges, pages by the server's cursor on scroll, and refreshes on pull. */
public class HistoryListJobTest extends ServerTest {

    @Test
    public void drawerHistoryPagesAndRefreshes() throws Exception {
        signInWithElevenEndedCharges("+47 400 20 201", "EL20201");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(activity, R.string.history);
        RecyclerView list = activity.findViewById(R.id.historyListRecyclerView);
        // Ten charges and the loading row below them while the server has more.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The view type differs between position 9, a charge, and position 10, the loading row.
        assertNotEquals(list.getAdapter().getItemViewType(9), list.getAdapter().getItemViewType(10));

        list.scrollToPosition(10);
        // Once the second page arrives, position 10 holds the eleventh charge with the same view
        // type as position 9. The count stays 11 because the loading row is gone, so no further
        // page is expected.
        waitFor(() -> list.getAdapter().getItemViewType(10) == list.getAdapter().getItemViewType(9));
        assertEquals(11, list.getAdapter().getItemCount());

        // A twelfth charge ends after the list has loaded, so only the refresh can show it.
        ChargeFacade.startCharge("EL20201", "c-1002-2", null);
        ChargeFacade.stopCharge();
        // Scrolling back to the top lets the holder at position 0 be bound when the wait below
        // reads it.
        list.scrollToPosition(0);
        pull(activity.findViewById(R.id.historyListSwipeRefresh));
        // History rows are titled with their connector id, so the newest charge's c-2001-1 title
        // changes to c-1002-2 at the top.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "c-1002-2".equals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.historyListItemTitle)).getText().toString()));
    }

    @Test
    public void historyOpenedAgainFromItsCachePagesOnAfterTheFirstPage() throws Exception {
        signInWithElevenEndedCharges("+47 400 20 202", "EL20202");
        ChargeFacade.deleteCharge();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(activity, R.string.history);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.historyListRecyclerView)).getAdapter().getItemCount() == 11);

        // Switching to another drawer screen and back reopens the history screen.
        clickDrawerRow(activity, R.string.my_vehicles);
        clickDrawerRow(activity, R.string.history);
        RecyclerView list = activity.findViewById(R.id.historyListRecyclerView);
        // The count is asserted with no wait, so these eleven items must come from the cache
        // rather than a new request.
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        // Paging from the cached first page must still load the eleventh charge into position 10.
        waitFor(() -> list.getAdapter().getItemViewType(10) == list.getAdapter().getItemViewType(9));
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /**
     * Eleven charges is one more than the ten the first page shows, so the server has a second
     * page to serve. Each charge is started and stopped at once on connector c-2001-1.
     */
    private static void signInWithElevenEndedCharges(String phoneNumber, String plateNumber) throws Exception {
        signIn(phoneNumber);
        for (int i = 0; i < 11; i++) {
            ChargeFacade.startCharge(plateNumber, "c-2001-1", null);
            ChargeFacade.stopCharge();
        }
    }

    /** What the layout does when a pull passes its trigger distance: it calls the screen's refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Depends on the library's private field being named mListener. A rename throws
        // NoSuchFieldException here, and a layout with no listener set would fail with a
        // NullPointerException on the call.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
