/*
 * Checks the navigate row of a facility found in the list. The test signs in, opens the facility
 * list from the main screen and searches. The first click comes while no Maps package is
 * installed, so a toast must appear. After a package with the Maps name is registered through
 * Robolectric's package manager shadow, the same click must start a VIEW intent with a
 * google.navigation URI aimed at that package.
 */
package no.evralia.chargeo.domain.facility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.list.viewholder.NavigationViewHolder;
import no.evralia.chargeo.main.MainActivity;

/** J7: the navigate row of a found facility sends the Google Maps navigation intent, or a toast when Maps is missing. */
public class NavigateJobTest extends FacilitySteps {

    @Test
    public void navigateRowSendsTheMapsNavigationIntent() throws Exception {
        signIn("+47 400 70 701");
        FacilityActivity activity = openFacilityList(Robolectric.buildActivity(MainActivity.class).setup().get());
        search(activity, "Aker");

        assertEquals(activity.getString(R.string.facility_list_navigate_title),
                text(navigateRow(list(activity)), R.id.facility_navigate_item_title));
        // No Maps package is installed yet, so this click must take the toast path rather than
        // start an activity.
        navigateRow(list(activity)).performClick();
        assertEquals(activity.getString(R.string.facility_list_navigate_not_supported_toast), ShadowToast.getTextOfLatestToast());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Registering only a PackageInfo with this package name is enough for the next click to
        // build the navigation intent instead of the toast.
        shadowOf(activity.getPackageManager()).installPackage(maps);
        navigateRow(list(activity)).performClick();
        // Robolectric does not launch the started activity; the test only reads the intent it
        // recorded.
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("google.navigation:q=59.91,10.7266", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }

    /**
     * Returns the item view of the first row bound to a NavigationViewHolder among the rows that
     * rows(list) yields. When no such row is bound, it fails the test with an AssertionError
     * instead of returning null.
     */
    private static View navigateRow(RecyclerView list) {
        for (RecyclerView.ViewHolder row : rows(list)) {
            if (row instanceof NavigationViewHolder) {
                return row.itemView;
            }
        }
        throw new AssertionError("no navigate row");
    }
}
