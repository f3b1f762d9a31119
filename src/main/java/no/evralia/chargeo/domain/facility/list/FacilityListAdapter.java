/*
 * Shows a mixed facility list in a RecyclerView. Each FacilityListItem type is reduced to one of
 * six view types, a holder is built for each view type, and binding hands the current location,
 * the item, the listener and the filter text to a holder that implements FacilityItemViewHolder.
 * The owner passes in items through setAndSortFacilityItems, which sorts them in place at once
 * using the location held at that moment. Location and filter are only stored, and nothing here
 * calls a notify method, so changes appear only after the owner refreshes the list.
 */
package no.evralia.chargeo.domain.facility.list;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.list.view.ConnectorItemLayout;
import no.evralia.chargeo.domain.facility.list.view.FacilityItemLayout;
import no.evralia.chargeo.domain.facility.list.viewholder.AmenitiesViewHolder;
import no.evralia.chargeo.domain.facility.list.viewholder.ConnectorViewHolder;
import no.evralia.chargeo.domain.facility.list.viewholder.DeviationViewHolder;
import no.evralia.chargeo.domain.facility.list.viewholder.FacilityInfoViewHolder;
import no.evralia.chargeo.domain.facility.list.viewholder.FacilityItemViewHolder;
import no.evralia.chargeo.domain.facility.list.viewholder.FacilityViewHolder;
import no.evralia.chargeo.domain.facility.list.viewholder.NavigationViewHolder;
import no.evralia.chargeo.util.location.LocationProvider;
import no.evralia.chargeo.util.sort.FacilityListComparator;

class FacilityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. INFO_ITEM covers four item types, and an unmapped item type yields -1,
     * which onCreateViewHolder also turns into an info holder.
     */
    private static final int FACILITY_ITEM = 1;
    private static final int NAVIGATION_ITEM = 2;
    private static final int CONNECTOR_ITEM = 3;
    private static final int DEVIATION_ITEM = 4;
    private static final int INFO_ITEM = 5;
    private static final int AMENITIES_ITEM = 6;

    private final FacilityListListener listListener;
    /**
     * Null until setFilter is called; it is passed unchanged to every holder on bind.
     */
    private String filterText;

    /**
     * Stays null unless a static location exists at construction or updateLocation is called.
     */
    private Location currentLocation;
    /**
     * Held by reference, not copied, so sorting here reorders the caller's list; it is null until
     * items are first set.
     */
    private List<FacilityListItem> facilityItems;

    FacilityListAdapter(FacilityListListener listListener) {
        this.listListener = listListener;
        setInitialLocation();
    }

    /**
     * Runs from the constructor, so the first sort can use a location even before updateLocation;
     * a null static location leaves currentLocation null.
     */
    private void setInitialLocation() {
        Location staticLocation = LocationProvider.getStaticLocation();
        if (staticLocation != null) {
            updateLocation(staticLocation);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FacilityListItem facilityListItem = getItemAtPosition(position);
        // FACILITY and EXTERNAL_FACILITY share FACILITY_ITEM, so both are drawn by
        // FacilityViewHolder.
        switch (facilityListItem.getItemType()) {
            case FACILITY:
            case EXTERNAL_FACILITY:
                return FACILITY_ITEM;
            case NAVIGATE:
                return NAVIGATION_ITEM;
            case CONNECTOR:
                return CONNECTOR_ITEM;
            case DEVIATION:
                return DEVIATION_ITEM;
            case DESCRIPTION:
            case DISCLAIMER:
            case CONNECTOR_SUMMARY:
            case EMPTY_VIEW:
                return INFO_ITEM;
            case AMENITIES:
                return AMENITIES_ITEM;
            default:
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both INFO_ITEM and the -1 fallback reach the info holder.
        switch (viewType) {
            case FACILITY_ITEM:
                return createFacilityItemViewHolder(parent);
            case NAVIGATION_ITEM:
                return createNavigationItemViewHolder(parent);
            case CONNECTOR_ITEM:
                return createConnectorItemViewHolder(parent);
            case DEVIATION_ITEM:
                return createDeviationItemViewHolder(parent);
            case AMENITIES_ITEM:
                return createAmenitiesItemViewHolder(parent);
            case INFO_ITEM:
            default:
                return createInfoItemViewHolder(parent);
        }
    }

    private RecyclerView.ViewHolder createFacilityItemViewHolder(ViewGroup parent) {
        // Facility and connector rows build their layouts in code; the other rows inflate XML with
        // attachToRoot false, leaving it to RecyclerView to attach them.
        return new FacilityViewHolder(new FacilityItemLayout(parent.getContext()));
    }

    private RecyclerView.ViewHolder createNavigationItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_navigation, parent, false);
        return new NavigationViewHolder(view);
    }

    private RecyclerView.ViewHolder createConnectorItemViewHolder(ViewGroup parent) {
        return new ConnectorViewHolder(new ConnectorItemLayout(parent.getContext()));
    }


    private RecyclerView.ViewHolder createDeviationItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_deviation, parent, false);
        return new DeviationViewHolder(view);
    }

    private RecyclerView.ViewHolder createInfoItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_facility_info, parent, false);
        return new FacilityInfoViewHolder(view);
    }

    private RecyclerView.ViewHolder createAmenitiesItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.amenities_layout, parent, false);
        return new AmenitiesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder must implement FacilityItemViewHolder; a new
        // holder type that does not will fail here on its first bind.
        if (!(holder instanceof FacilityItemViewHolder)) {
            throw new IllegalStateException("ViewHolder must implement FacilityItemViewHolder in this adapter.");
        }

        final FacilityListItem listItem = getItemAtPosition(position);
        final FacilityItemViewHolder viewHolder = (FacilityItemViewHolder) holder;
        // The cast holds because FACILITY_ITEM always creates a FacilityViewHolder. The arrow is
        // adjusted on every bind because recycled holders may have shown another item.
        if (getItemViewType(position) == FACILITY_ITEM) {
            setInitialExpandState(listItem,  (FacilityViewHolder) holder);
        }
        // Binding comes first, then highlighting with filterText, which may be null.
        viewHolder.bind(currentLocation, listItem, listListener);
        viewHolder.colorCharactersMatching(filterText);
    }

    private FacilityListItem getItemAtPosition(int position) {
        return facilityItems.get(position);
    }

    private void setInitialExpandState(FacilityListItem listItem, FacilityViewHolder viewHolder) {
        viewHolder.adjustExpandArrow(listItem);
    }

    @Override
    public int getItemCount() {
        // A null item list reports zero rows instead of throwing.
        return facilityItems != null ? facilityItems.size() : 0;
    }

    int indexOf(FacilityListItem facilityListItem) {
        // Relies on FacilityListItem.equals and returns -1 when the item is absent; it throws if
        // items were never set.
        return facilityItems.indexOf(facilityListItem);
    }

    boolean hasFacilities() {
        return facilityItems != null && !facilityItems.isEmpty();
    }

    void setAndSortFacilityItems(List<FacilityListItem> facilityItems) {
        // Sorts at once with whatever location is current; a later updateLocation does not reorder
        // the items.
        this.facilityItems = facilityItems;
        sortFacilitiesByLocation(currentLocation);
    }

    private void sortFacilitiesByLocation(Location location) {
        if (facilityItems != null) {
            // A null list is skipped; the location is passed to the comparator even when it is
            // null.
            Collections.sort(facilityItems, new FacilityListComparator(location));
        }
    }

    void updateLocation(Location location) {
        // Only stores the location, with no re-sort and no refresh.
        currentLocation = location;
    }

    void setFilter(String filterText) {
        // Takes effect for each row as it is next bound.
        this.filterText = filterText;
    }
}
