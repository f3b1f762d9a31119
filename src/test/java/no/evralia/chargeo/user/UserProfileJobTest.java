package no.evralia.chargeo.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.login.account.UserProfileStore;
import no.evralia.chargeo.main.MainActivity;

/** J3: the profile from the drawer shows what the server holds and saves an edit there. */
public class UserProfileJobTest extends ServerTest {

    @Test
    public void profileFromDrawerShowsServerDataAndSavesEdit() throws Exception {
        signIn("+47 400 03 001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        clickDrawerRow(activity, R.string.user_profile);
        View profile = currentScreen(activity);
        // The user's features come with the profile: tags and offers are offered.
        waitFor(() -> profile.findViewById(R.id.user_profile_save).isEnabled()
                && profile.findViewById(R.id.user_profile_rfid_section).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_profile_offers).getVisibility());

        ((EditText) profile.findViewById(R.id.user_profile_first_name)).setText("Kari");
        ((EditText) profile.findViewById(R.id.user_profile_last_name)).setText("Nordmann");
        ((EditText) profile.findViewById(R.id.user_profile_email)).setText("kari@example.no");
        // The save button is enabled and the tag section visible only once the profile has loaded.
        profile.findViewById(R.id.user_profile_save).performClick();
        // The toast marks the server's answer to the save.
        waitFor(() -> activity.getString(R.string.user_profile_saved).equals(ShadowToast.getTextOfLatestToast()));

        // With nothing stored, the screen opened again shows what the server now holds.
        UserProfileStore.INSTANCE.clear();
        // Leaving and coming back builds the profile screen anew.
        clickDrawerRow(activity, R.string.home_screen_title);
        clickDrawerRow(activity, R.string.user_profile);
        View reopened = currentScreen(activity);
        // The reopened screen fetches again, so the value is polled for.
        waitFor(() -> "Kari".equals(text(reopened, R.id.user_profile_first_name)));
        assertEquals("Nordmann", text(reopened, R.id.user_profile_last_name));
        assertEquals("kari@example.no", text(reopened, R.id.user_profile_email));
    }
}
