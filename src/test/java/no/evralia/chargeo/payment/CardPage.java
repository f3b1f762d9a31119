/*
 * Registers a card for the signed-in user the way the WebView flow would. It fetches the
 * registration page over HTTP and takes the href of the element with id "ok". It then passes that
 * completion URL through RegistrationCompletedUrlParser to
 * PaymentFacade.finalizePaymentRegistration. The payment tests call registerCard to give a user
 * one card before they open the payment screen.
 */
package no.evralia.chargeo.payment;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the server stand-in's card page as the WebView would, and registers a card through the app's PaymentFacade. */
public class CardPage {

    static String okLink(String pageUrl) throws Exception {
        try (InputStream in = new URL(pageUrl).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The pattern requires id="ok" directly before href with a single space between them;
            // a page that orders the attributes differently fails the assertion below.
            Matcher link = Pattern.compile("id=\"ok\" href=\"([^\"]+)\"").matcher(html);
            assertTrue(link.find());
            return link.group(1);
        }
    }

    public static PaymentOption registerCard() throws Exception {
        PaymentFacade facade = new PaymentFacade();
        String done = okLink(facade.getPaymentRegistrationUrl());
        return facade.finalizePaymentRegistration(RegistrationCompletedUrlParser.parse(Uri.parse(done)));
    }
}
