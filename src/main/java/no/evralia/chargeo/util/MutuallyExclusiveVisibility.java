/*
 * Shows one view of a group at a time: setVisibleView makes the matching view VISIBLE and sets
 * every other registered view to GONE, comparing by reference.
 */
package no.evralia.chargeo.util;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MutuallyExclusiveVisibility {
    private List<View> views;

    public MutuallyExclusiveVisibility() {
        views = new ArrayList<>();
    }

    public MutuallyExclusiveVisibility(View... views) {
        this.views = new ArrayList<>();
        Collections.addAll(this.views, views);
    }

    public void addView(View view) {
        views.add(view);
    }

    public void setVisibleView(View visibleView) {
        for (View view : views) {
            // Passing null or a view that was never added hides every view in the group.
            view.setVisibility(view == visibleView ? View.VISIBLE : View.GONE);
        }
    }
}
