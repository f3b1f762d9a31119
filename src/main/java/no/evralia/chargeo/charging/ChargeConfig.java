/*
 * Reports that no price is fetched after charging finishes; it always returns false.
 */
package no.evralia.chargeo.charging;

public class ChargeConfig {

    public static boolean shouldGetPriceAfterFinishedCharging() {
        return false;
    }
}
