/*
 * Divider entry built with a null title and drawable id 0; the drawer shows it disabled and
 * refuses to select it.
 */
package no.evralia.chargeo.main.drawer;

public class NavDrawerSeparatorItem extends NavDrawerItem {

    public NavDrawerSeparatorItem() {
        super(null, 0);
    }
}
