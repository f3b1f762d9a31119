/*
 * Checks that AboutActivity, once set up, shows the app version in its about_version text view.
 */
package no.evralia.chargeo.about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import no.evralia.chargeo.R;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The full text is compared, so a change to the version or to the prefix fails the test.
        assertEquals("Version 1.9.4", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
