/*
 * A navigation drawer entry: toString returns the title, so a plain list adapter shows it as the
 * row text, and Lombok adds getDrawable for the icon id.
 */
package no.evralia.chargeo.main.drawer;

import lombok.Getter;

public class NavDrawerItem {

    private final String title;
    @Getter
    private final int drawable;

    public NavDrawerItem(String title, int drawableId) {
        this.title = title;
        this.drawable = drawableId;
    }

    @Override
    public String toString() {
        return title;
    }
}
