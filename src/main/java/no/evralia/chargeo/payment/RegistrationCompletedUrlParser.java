/*
 * Turns the completion URL's query string into an ordered list of decoded key-value pairs.
 */
package no.evralia.chargeo.payment;

import android.net.Uri;

class RegistrationCompletedUrlParser {

    public static RegistrationResult parse(Uri registrationCompletedUri) {
        RegistrationResult registrationResult = new RegistrationResult();
        String[] values = registrationCompletedUri.getQuery().split("&");
        for (String keyAndValue : values) {
            // Splits at the first '=', so a value may itself contain '='. For example, a=1&b=x%20y
            // gives (a, 1) and (b, x y).
            int indexOfEqualCharacter = keyAndValue.indexOf("=");
            registrationResult.add(
                    Uri.decode(keyAndValue.substring(0, indexOfEqualCharacter)),
                    Uri.decode(keyAndValue.substring(indexOfEqualCharacter + 1)));
        }
        return registrationResult;
    }

}
