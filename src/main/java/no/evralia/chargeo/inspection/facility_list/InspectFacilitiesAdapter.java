/*
 * Adapts a list of FacilityListItem entries to RecyclerView rows, each a FacilityItemLayout
 * wrapped in an InspectFacilityViewHolder. The presenter passes in a new list and location through
 * updateFacilityItems and then calls notifyDataSetChanged itself, because the adapter never
 * notifies on its own. Row clicks go to the FacilityListListener given at construction.
 */
package no.evralia.chargeo.inspection.facility_list;

import android.location.Location;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;
import no.evralia.chargeo.domain.facility.list.view.FacilityItemLayout;

/**
 * Rows bind against the location passed with the last list update.
 */
class InspectFacilitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before the first update instead of
     * reading a null list.
     */
    private List<FacilityListItem> facilityListItems = Collections.emptyList();

    private FacilityListListener listListener;
    private Location location;

    InspectFacilitiesAdapter(FacilityListListener listListener) {
        this.listListener = listListener;
    }

    /**
     * The list is stored by reference. The caller must call notifyDataSetChanged afterwards, or
     * the RecyclerView keeps showing the old rows.
     */
    void updateFacilityItems(List<FacilityListItem> facilityListItems, Location location) {
        this.facilityListItems = facilityListItems;
        this.location = location;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored and each new holder gets a fresh
        // FacilityItemLayout.
        return new InspectFacilityViewHolder(new FacilityItemLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the cast below. onCreateViewHolder creates only InspectFacilityViewHolder, so
        // this throws only if a different holder type is ever created.
        if (!(holder instanceof InspectFacilityViewHolder)) {
            throw new IllegalStateException("ViewHolder must implement FacilityItemViewHolder in this adapter.");
        }

        FacilityListItem item = getItemAtPosition(position);
        ((InspectFacilityViewHolder) holder).bind(location, item, listListener);
    }

    @Override
    public int getItemCount() {
        return facilityListItems.size();
    }

    private FacilityListItem getItemAtPosition(int position) {
        return facilityListItems.get(position);
    }

}
