/*
 * Measures, in pixels, how far a ScrollView, ListView or RecyclerView is scrolled from its top or
 * from its bottom. For lists it estimates the distance by assuming every row is as tall as one
 * visible row. A null view, another view type, an empty list or a list without an adapter yields
 * 0.
 */
package no.evralia.chargeo.domain.facility.list.view;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supports getting scroll position from the most commonly used scrollable views in Chargeo app
 */

public class ChargeoScrollableViewHelper {


    /**
     * fromTop selects distance scrolled past the top; false gives the distance still left below
     * the visible area.
     */
    public int getScrollableViewScrollPosition(View view, boolean fromTop) {
        if (view == null) {
            return 0;
        }

        if (view instanceof ScrollView) {
            if (fromTop) {
                return ((ScrollView) view).getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) view;
                // Content bottom minus viewport bottom; for example, content 2000 tall, height 800
                // and scrollY 500 give 2000 - (800 + 500) = 700. Expects the ScrollView to have a
                // first child.
                return scrollView.getChildAt(0).getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
            }
        } else if (view instanceof ListView) {
            if (((ListView) view).getChildCount() > 0) {
                ListView listView = (ListView) view;
                if (listView.getAdapter() == null) {
                    return 0;
                } else if (fromTop) {
                    View topItem = listView.getChildAt(0);
                    // Rows above times row height, plus how far the top row is cut off; for
                    // example, first position 10, rows 100 tall and top -30 give 10 * 100 - (-30)
                    // = 1030.
                    return listView.getFirstVisiblePosition() * topItem.getHeight() - topItem.getTop();
                } else {
                    View bottomItem = listView.getChildAt(listView.getChildCount() - 1);
                    // Rows after the last visible one, times row height, plus the overhang of the
                    // last visible row. For example, 50 items, last visible 39, rows 100 tall,
                    // bottom 1050 and list bottom 1000 give 10 * 100 + 1050 - 1000 = 1050.
                    return (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * bottomItem.getHeight()
                            + bottomItem.getBottom() - listView.getBottom();
                }
            }
        } else if (view instanceof RecyclerView) {
            if (((RecyclerView) view).getChildCount() > 0) {
                RecyclerView recyclerView = (RecyclerView) view;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) {
                    return 0;
                } else if (fromTop) {
                    View topItem = recyclerView.getChildAt(0);
                    // Same estimate as the ListView branch, but it uses decorated sizes so item
                    // decorations count toward row height.
                    return recyclerView.getChildLayoutPosition(topItem) * layoutManager.getDecoratedMeasuredHeight(topItem)
                            - layoutManager.getDecoratedTop(topItem);
                } else {
                    View bottomItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    // Uses the same equal-row-height estimate for the rows below the last visible one.
                    return ((recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(bottomItem) - 1) * layoutManager.getDecoratedMeasuredHeight(bottomItem))
                            + layoutManager.getDecoratedBottom(bottomItem) - recyclerView.getBottom();
                }
            }
        }

        return 0;
    }
}
