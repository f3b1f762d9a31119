package no.evralia.chargeo.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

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

        View profile = openProfile(activity);
        // The user's features come with the profile: tags and offers are offered.
        waitFor(() -> profile.findViewById(R.id.user_profile_save).isEnabled()
                && profile.findViewById(R.id.user_profile_rfid_section).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_profile_offers).getVisibility());

        ((EditText) profile.findViewById(R.id.user_profile_first_name)).setText("Kari");
        ((EditText) profile.findViewById(R.id.user_profile_last_name)).setText("Nordmann");
        ((EditText) profile.findViewById(R.id.user_profile_email)).setText("kari@example.no");
        profile.findViewById(R.id.user_profile_save).performClick();
        waitFor(() -> activity.getString(R.string.user_profile_saved).equals(ShadowToast.getTextOfLatestToast()));

        // With nothing stored, the screen opened again shows what the server now holds.
        UserProfileStore.INSTANCE.clear();
        selectDrawerItem(activity, activity.getString(R.string.home_screen_title));
        View reopened = openProfile(activity);
        waitFor(() -> "Kari".equals(text(reopened, R.id.user_profile_first_name)));
        assertEquals("Nordmann", text(reopened, R.id.user_profile_last_name));
        assertEquals("kari@example.no", text(reopened, R.id.user_profile_email));
    }

    /** Picks "User profile" in the navigation drawer and returns the view of the fragment it shows. */
    public static View openProfile(MainActivity activity) {
        selectDrawerItem(activity, activity.getString(R.string.user_profile));
        return activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT").requireView();
    }

    static void selectDrawerItem(MainActivity activity, String title) {
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(drawer.getAdapter().getItem(i).toString())) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out, as a frame would, and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }
}
