/*
 * Plain checks of PaymentOptionComparator's ordering and of how RegistrationCompletedUrlParser
 * turns a completion URL's query into name and value pairs. They run under the Robolectric runner
 * because Uri and Pair are Android classes.
 */
package no.evralia.chargeo.payment;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Test
    public void personalOptionsComeFirstThenByCaptionIgnoringCaseWithEmptyCaptionsLast() {
        PaymentOption business = PaymentOption.create(PaymentOptionType.BUSINESS_ACCOUNT, "b", "Acme");
        PaymentOption empty = PaymentOption.create(PaymentOptionType.PERSONAL_CREDIT_CARD, "e", "");
        PaymentOption visa = PaymentOption.create(PaymentOptionType.PERSONAL_CREDIT_CARD, "v", "visa");
        PaymentOption amex = PaymentOption.create(PaymentOptionType.PERSONAL_CREDIT_CARD, "a", "Amex");
        List<PaymentOption> options = new ArrayList<>(Arrays.asList(business, empty, visa, amex));

        options.sort(new PaymentOptionComparator());

        // Traced: the three personal cards come before the business option, although its caption
        // "Acme" would sort first by text. Among them, "Amex" precedes "visa", and the empty
        // caption comes last.
        assertEquals(Arrays.asList(amex, visa, empty, business), options);
    }

    @Test
    public void theCompletionUrlIsSplitAtTheFirstEqualsSignAndDecoded() {
        RegistrationResult result = RegistrationCompletedUrlParser.parse(
                Uri.parse("chargeo://ccpayinit?transactionId=reg-1&note=a%3Db&holder=Ola%20Nordmann"));

        // "note=a%3Db" carries an encoded equals sign, which decodes to the value "a=b". "%20"
        // decodes to a space. The pairs keep the order of the query.
        assertEquals(Arrays.asList(
                new Pair<>("transactionId", "reg-1"),
                new Pair<>("note", "a=b"),
                new Pair<>("holder", "Ola Nordmann")), result.getValues());
    }
}
