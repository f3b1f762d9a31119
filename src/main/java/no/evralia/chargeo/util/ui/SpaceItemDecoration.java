/*
 * Adds spacePx of empty space below every RecyclerView item, the last one included.
 */
package no.evralia.chargeo.util.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    public SpaceItemDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set; the other sides keep the values RecyclerView passes in.
        outRect.bottom = spacePx;
    }
}
