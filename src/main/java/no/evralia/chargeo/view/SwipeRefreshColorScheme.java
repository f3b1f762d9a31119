/*
 * Returns a new array of four color resource ids on each call.
 */
package no.evralia.chargeo.view;

public class SwipeRefreshColorScheme {

    public static int[] create() {
        return new int[]{2131034202, 2131034253, 2131034264, 2131034147};
    }
}
