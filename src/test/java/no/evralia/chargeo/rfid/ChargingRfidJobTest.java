/*
 * Adds one tag through ChargingRfidFacade, opens the profile from the main screen's drawer and
 * works through its tag list. The card's left button opens a rename dialog, whose first text field
 * gets the new name; the right button deletes the tag after a confirmation. Each step waits for
 * the list row to change, then checks that the facade reports the same.
 */
package no.evralia.chargeo.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.main.MainActivity;

/** J27: the user's tags are listed in the profile, renamed and deleted there. */
public class ChargingRfidJobTest extends ServerTest {

    @Test
    public void tagIsListedRenamedAndDeleted() throws Exception {
        signIn("+47 400 27 001");
        // The tag is added before MainActivity is built, so the profile list has one row to show
        // when it loads.
        ChargingRfidFacade.INSTANCE.addRfid(new ChargingRfid("", "Garasje", "0A1B2C3D"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(main, R.string.user_profile);
        RecyclerView list = currentScreen(main).findViewById(R.id.user_profile_rfid_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("0A1B2C3D", text(row(list, 0), R.id.rfid_subtitle));

        click(row(list, 0), R.id.card_left_button);
        firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Hytta");
        pressPositive();
        waitFor(() -> "Hytta".equals(text(row(list, 0), R.id.rfid_title)));
        assertEquals("Hytta", ChargingRfidFacade.INSTANCE.getChargingRfids().get(0).getName());

        click(row(list, 0), R.id.card_right_button);
        pressPositive();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(ChargingRfidFacade.INSTANCE.getChargingRfids().isEmpty());
    }

    private static void click(View card, int buttonId) {
        // Each card button holds a nested progress button, and the click goes to that inner view
        // rather than the outer one.
        card.findViewById(buttonId).findViewById(R.id.progress_button_button).performClick();
    }

    /**
     * Depth-first search of the dialog's view tree, visiting children in index order. It returns
     * null when there is no EditText, so the setText call on its result would then throw a
     * NullPointerException.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
