/*
 * Tests the facility list that FacilitySteps opens from a fix at Grünerløkka. It covers the
 * distance order, search filtering, the slide-up panel's plug-type switches and
 * external-facilities row, and two cases where panel changes race the list's fetch. It also checks
 * the distance and match-highlight helpers. viewsOf and collect walk the window's view tree to
 * find panel rows by class.
 */
package no.evralia.chargeo.domain.facility;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.external_facility.facility.ExFacilityStore;
import no.evralia.chargeo.domain.facility.list.view.SlideUpExFacilitiesItem;
import no.evralia.chargeo.domain.facility.list.view.SlideUpPlugTypeItem;
import no.evralia.chargeo.transport.TPlugTypeMapping;
import no.evralia.chargeo.util.MatchMarker;
import no.evralia.chargeo.util.location.DistanceFormatter;

/** J5: the start-charge card opens the facility list, sorted by distance from the fix, filtered by the search text and by plug type, with external facilities on request. */
public class FacilityListJobTest extends FacilitySteps {

    @Test
    public void startChargeCardListsFacilitiesNearestFirstAndSearchFilters() throws Exception {
        FacilityActivity activity = listAtGrunerlokka("+47 400 50 501");
        // All three facilities are listed, nearest to the fix first.
        assertEquals(asList("Grünerløkka", "Oslo S P-hus", "Aker Brygge"), facilityNames(list(activity)));

        search(activity, "Aker");
        assertEquals(Collections.singletonList("Aker Brygge"), facilityNames(list(activity)));

        // Search also matches connector ids. "c-1002" finds Oslo S P-hus, whose name does not
        // contain it.
        search(activity, "c-1002");
        assertEquals(Collections.singletonList("Oslo S P-hus"), facilityNames(list(activity)));

        search(activity, "no such place");
        // The test checks rows rather than names, so no row of any kind may remain.
        assertTrue(rows(list(activity)).isEmpty());
    }

    @Test
    public void slideUpPanelFiltersByPlugTypeAndAddsExternalFacilitiesOnRequest() throws Exception {
        FacilityActivity activity = listAtGrunerlokka("+47 400 50 502");

        // Aker Brygge has Type 2 connectors only.
        for (SlideUpPlugTypeItem item : viewsOf(activity, SlideUpPlugTypeItem.class)) {
            // Rows are matched by their shown name. Clicking Type 2 switches it off, which drops
            // facilities that offer no other plug type.
            if (text(item, R.id.slide_up_item_type_name).equals("Type 2")) {
                item.performClick();
            }
        }
        // Filtering reloads the list, so the test waits for the count instead of asserting at
        // once.
        waitForFacilities(activity, 2);
        assertEquals(asList("Grünerløkka", "Oslo S P-hus"), facilityNames(list(activity)));

        viewsOf(activity, SlideUpExFacilitiesItem.class).get(0).performClick();
        // External facilities add two rows, for four in all. containsAll checks them without
        // fixing their order.
        waitForFacilities(activity, 4);
        assertTrue(ExFacilityStore.isEnabled());
        assertTrue(facilityNames(list(activity)).containsAll(asList("Lysaker Brygge", "Skøyen stasjon")));
    }

    @Test
    public void plugTypeChangedWhileTheListLoadsFiltersTheFacilitiesOnceLoaded() throws Exception {
        // This call only signs in, sets the fix and loads the list once. Its activity is not used
        // again.
        listAtGrunerlokka("+47 400 50 504");
        // The list's fetch is held until the plug type has been changed.
        List<Runnable> held = new ArrayList<>();
        // Each AsyncTask's work is queued in held instead of run, so the new activity's fetch
        // stays pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        FacilityActivity activity = Robolectric.buildActivity(FacilityActivity.class).setup().get();
        SlideUpPlugTypeItem row = viewsOf(activity, SlideUpPlugTypeItem.class).get(0);
        assertEquals("Type 2", text(row, R.id.slide_up_item_type_name));
        row.performClick();
        // Idling the main looper lets the click take effect while the fetch is still held.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The pool executor is restored and then the held tasks run, so the fetch finishes after
        // Type 2 is already off. The filter must still apply, leaving two facilities.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        waitForFacilities(activity, 2);
        assertEquals(asList("Grünerløkka", "Oslo S P-hus"), facilityNames(list(activity)));
    }

    @Test
    public void plugTypeRenamedByTheServerStillTogglesWhenTheListComesBack() throws Exception {
        listAtGrunerlokka("+47 400 50 503");
        // The server's plugTypeMapping is read by reflection, and entry 2 is renamed. The finally
        // block restores the name so that later tests see the original.
        TPlugTypeMapping chademo = ReflectionHelpers.<TPlugTypeMapping[]>getField(ReflectionHelpers.getField(server, "data"), "plugTypeMapping")[2];
        chademo.filterName = "CHAdeMO DC";
        try {
            // The panel is built from the stored plug types; the list's fetch then stores the renamed one.
            ActivityController<FacilityActivity> controller = Robolectric.buildActivity(FacilityActivity.class).setup();
            waitForFacilities(controller.get(), 3);
            // The pause and resume happen after the fetch has stored the renamed type.
            controller.pause().resume();

            SlideUpPlugTypeItem row = viewsOf(controller.get(), SlideUpPlugTypeItem.class).get(2);
            // The row still shows CHAdeMO while the server calls it CHAdeMO DC. Its switch must
            // still turn off when clicked.
            assertEquals("CHAdeMO", text(row, R.id.slide_up_item_type_name));
            row.performClick();
            assertFalse(((SwitchCompat) row.findViewById(R.id.slide_up_item_switch)).isChecked());
        } finally {
            chademo.filterName = "CHAdeMO";
        }
    }

    @Test
    public void rowsRoundKilometresAndHighlightEveryWordStartOfTheSearch() {
        // 1999.9 m is 1.9999 km, and it shows as 2 km.
        assertEquals("2 km", DistanceFormatter.formatDistance(1999.9f));

        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setText("Brygge Bryggen");
        // "bry" matches the start of both words, Brygge and Bryggen, regardless of case, which
        // gives two colour spans.
        new MatchMarker("bry").colorMatchingCharacters(title, R.color.text_main);
        Spanned marked = (Spanned) title.getText();
        assertEquals(2, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);
    }

    /**
     * The walk is depth first from the decor view and returns each match in tree order. That order
     * is why get(0) and get(2) pick panel rows by position.
     */
    private static <T extends View> List<T> viewsOf(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    /**
     * A matching view is added before its children are searched, so a match that is itself a group
     * is still searched inside.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
