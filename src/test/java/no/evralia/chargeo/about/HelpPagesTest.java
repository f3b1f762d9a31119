/*
 * Checks that two help entry points open WebViewActivity on the expected page: the drawer's help
 * row, and the FAQ link in the info box while a charge is active. Each test signs in its own phone
 * number. assertLoads builds the started activity from its intent and reads the URL that its
 * WebView last loaded.
 */
package no.evralia.chargeo.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.main.MainActivity;

public class HelpPagesTest extends ServerTest {

    @Test
    public void helpFromDrawerLoadsHelpPage() throws Exception {
        signIn("+4741234565");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        clickDrawerRow(main, R.string.help);

        assertLoads(shadowOf(main).getNextStartedActivity(), "https://chargeportal.example/help");
    }

    @Test
    public void chargingFaqLoadsFaqPage() throws Exception {
        signIn("+4741234566");
        // The FAQ link is clicked only after a charge has started. The finally block stops and
        // deletes the charge, so later tests begin without an active one.
        ChargeFacade.startCharge(null, "c-2001-1", null);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

            main.findViewById(R.id.info_box_faq_link).performClick();

            assertLoads(shadowOf(main).getNextStartedActivity(), "https://ev-portal.example/faq");
        } finally {
            ChargeFacade.stopCharge();
            ChargeFacade.deleteCharge();
        }
    }

    /**
     * This checks the target class first, so a wrong intent fails here rather than while the page
     * is built.
     */
    private static void assertLoads(Intent intent, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
