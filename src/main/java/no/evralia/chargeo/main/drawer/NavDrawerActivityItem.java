/*
 * Drawer entry holding an Intent, with its title and drawable id handed to the NavDrawerItem
 * constructor.
 */
package no.evralia.chargeo.main.drawer;

import android.content.Intent;

import lombok.Getter;

public class NavDrawerActivityItem extends NavDrawerItem {

    @Getter
    private final Intent intent;

    public NavDrawerActivityItem(String title, Intent intent, int drawableId) {
        super(title, drawableId);
        this.intent = intent;
    }
}
