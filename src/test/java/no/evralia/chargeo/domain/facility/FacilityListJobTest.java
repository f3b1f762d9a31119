package no.evralia.chargeo.domain.facility;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.main.MainActivity;

/** J5: the start-charge card opens the facility list, sorted by distance from the fix and filtered by the search text. */
public class FacilityListJobTest extends FacilitySteps {

    @Test
    public void startChargeCardListsFacilitiesNearestFirstAndSearchFilters() throws Exception {
        signIn("+47 400 50 501");
        fixAt(GRUNERLOKKA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        FacilityActivity activity = openFacilityList(main);
        waitFor(() -> facilityNames(list(activity)).size() == 3);
        assertEquals(asList("Grünerløkka", "Oslo S P-hus", "Aker Brygge"), facilityNames(list(activity)));

        search(activity, "Aker");
        assertEquals(Collections.singletonList("Aker Brygge"), facilityNames(list(activity)));
        assertEquals("Aker", activity.getFilterInputText());

        search(activity, "no such place");
        assertTrue(rows(list(activity)).isEmpty());
    }
}
