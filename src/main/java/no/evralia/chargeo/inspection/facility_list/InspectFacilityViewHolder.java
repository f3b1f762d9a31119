/*
 * Wraps one FacilityItemLayout as a RecyclerView row. On each bind it fills the row with the
 * facility and location, sets the chevron-right arrow state, and sends row clicks to the listener.
 */
package no.evralia.chargeo.inspection.facility_list;

import android.location.Location;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;
import no.evralia.chargeo.domain.facility.list.view.FacilityItemLayout;

class InspectFacilityViewHolder extends RecyclerView.ViewHolder {

    private FacilityItemLayout itemLayout;

    InspectFacilityViewHolder(FacilityItemLayout itemLayout) {
        super(itemLayout);
        this.itemLayout = itemLayout;
    }

    /**
     * The click listener captures item, which is why item and clickListener are final. A click
     * reports the item bound in this call, so a recycled row reports the item it now shows.
     */
    public void bind(Location location, final FacilityListItem item, final FacilityListListener clickListener) {
        itemLayout.bindFacility(item.facility, location);
        itemLayout.setExpandArrowToChevronRightState();
        itemLayout.setFacilityItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onFacilityItemClicked(item);
            }
        });
    }
}
