/*
 * Binds a facility row. The FacilityItemLayout draws the facility relative to the current
 * location. A click first notifies the list listener and then updates the expand arrow from the
 * item's expanded flag. Search highlighting is delegated to the same layout.
 */
package no.evralia.chargeo.domain.facility.list.viewholder;

import android.location.Location;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;
import no.evralia.chargeo.domain.facility.list.view.FacilityItemLayout;

public class FacilityViewHolder extends RecyclerView.ViewHolder implements FacilityItemViewHolder {

    private final FacilityItemLayout itemLayout;

    public FacilityViewHolder(FacilityItemLayout itemView) {
        super(itemView);
        itemLayout = itemView;
    }

    @Override
    public void bind(Location currentLocation, final FacilityListItem item, final FacilityListListener facilityListListener) {
        itemLayout.bindFacility(item.facility, currentLocation);

        // The lambda captures this bind's item and listener, and rebinding replaces it, so a
        // recycled row always reports its current item.
        itemLayout.setFacilityItemClickListener(v -> onFacilityItemClicked(facilityListListener, item));
    }

    private void onFacilityItemClicked(FacilityListListener facilityListListener, FacilityListItem item) {
        //noinspection ConstantConditions
        facilityListListener.onFacilityItemClicked(item);
        // Runs after the listener so the arrow reflects item.expanded as the listener left it; if
        // the listener flips expanded from false to true, the arrow moves to the expanded state.
        adjustExpandArrow(item);
    }

    public void adjustExpandArrow(FacilityListItem item) {
        // Items that cannot expand leave the arrow untouched.
        if (item.canExpand()) {
            if (item.expanded) {
                itemLayout.setExpandArrowToExpandedState();
            } else {
                itemLayout.setExpandArrowToCollapsedState();
            }
        }
    }

    @Override
    public void colorCharactersMatching(String searchQuery) {
        itemLayout.colorCharactersMatching(searchQuery);
    }
}
