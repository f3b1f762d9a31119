/*
 * Checks that the feedback screen's send button starts a chooser that wraps an ACTION_SENDTO mail
 * intent, whose mailto URI carries a subject with its spaces encoded as %20.
 */
package no.evralia.chargeo.rating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import no.evralia.chargeo.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sendMailBuildsMailIntent() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        feedback.findViewById(R.id.sendMailButton).performClick();

        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT, so it is unwrapped before
        // its action and data are checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@chargeo.example?subject=Chargeo%20feedback%20(1.9.4)", mail.getDataString());
    }
}
