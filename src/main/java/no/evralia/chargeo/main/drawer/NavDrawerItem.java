package no.evralia.chargeo.main.drawer;

public class NavDrawerItem {

    private final String title;
    private final int drawableId;

    public NavDrawerItem(String title, int drawableId) {
        this.title = title;
        this.drawableId = drawableId;
    }

    public int getDrawable() {
        return drawableId;
    }

    @Override
    public String toString() {
        return title;
    }
}
