/*
 * A static hook that takes a menu and a context; its body adds no items.
 */
package no.evralia.chargeo.main;

import android.content.Context;
import android.view.Menu;

public class OverflowMenuDefinition {

    public static void addMenuItems(Menu menu, final Context context) {
    }
}
