/*
 * Opens the map from the list's menu and waits for its cluster manager to hold the three listed
 * facilities. It checks that the camera starts on the list's fix, then calls Aker Brygge's
 * info-window click. The result is fed back to the list, which narrows to that facility. The map's
 * googleMap and clusterManager fields are read by reflection.
 */
package no.evralia.chargeo.domain.facility;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.map.FacilityClusterItem;
import no.evralia.chargeo.domain.facility.map.FacilityMapActivity;

/** J6: the list's map button shows the listed facilities as cluster items, and the one picked comes back to the list. */
public class FacilityMapJobTest extends FacilitySteps {

    @Test
    public void mapShowsTheFacilitiesAndReturnsThePickedOne() throws Exception {
        FacilityActivity list = listAtGrunerlokka("+47 400 60 601");

        // Without the location permission the map has only the fix that the list hands it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(list).clickMenuItem(R.id.facility_menu_map);
        // The map is started for a result. Its recorded intent is used to build the map and later
        // to return the result through receiveResult.
        ShadowActivity.IntentForResult forMap = shadowOf(list).getNextStartedActivityForResult();
        FacilityMapActivity map = Robolectric.buildActivity(FacilityMapActivity.class, forMap.intent).setup().get();
        // items stays null until the cluster manager is set, so the wait continues until then.
        waitFor(() -> items(map) != null && items(map).size() == 3);
        // The fix is fresh, so the map opens on it rather than on the country overview.
        GoogleMap googleMap = ReflectionHelpers.getField(map, "googleMap");
        // 59.9225 is the latitude given to fixAt in listAtGrunerlokka. The zoom must be exactly
        // 15.
        assertEquals(59.9225, googleMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0f);

        FacilityClusterItem aker = null;
        for (FacilityClusterItem item : items(map)) {
            if ("Aker Brygge".equals(item.getFacility().name)) {
                aker = item;
            }
        }
        // Calling the handler directly acts as the tap. It finishes the map with fac-2 as the
        // result facility.
        map.onClusterItemInfoWindowClick(aker);
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("fac-2", ((Facility) result.getSerializableExtra(FacilityMapActivity.EXTRA_RESULT_FACILITY)).id);

        shadowOf(list).receiveResult(forMap.intent, Activity.RESULT_OK, result);
        // Once it has the picked facility, the list reloads with that facility alone.
        waitForFacilities(list, 1);
        assertEquals(singletonList("Aker Brygge"), facilityNames(list(list)));
    }

    private static Collection<FacilityClusterItem> items(FacilityMapActivity map) {
        ClusterManager<FacilityClusterItem> clusters = ReflectionHelpers.getField(map, "clusterManager");
        // Returns null while clusterManager is unset. Otherwise it returns every item the
        // algorithm holds, whether clustered or not.
        return clusters == null ? null : clusters.getAlgorithm().getItems();
    }
}
