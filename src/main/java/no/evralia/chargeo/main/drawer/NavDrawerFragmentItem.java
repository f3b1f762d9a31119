/*
 * Drawer entry holding a target Class; the drawer remembers only entries of this kind as its
 * checked position.
 */
package no.evralia.chargeo.main.drawer;

import lombok.Getter;

public class NavDrawerFragmentItem extends NavDrawerItem {

    @Getter
    private final Class targetClass;

    public NavDrawerFragmentItem(String title, Class targetClass, int drawableId) {
        super(title, drawableId);
        this.targetClass = targetClass;
    }
}
