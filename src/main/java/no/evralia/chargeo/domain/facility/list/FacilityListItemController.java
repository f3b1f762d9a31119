/*
 * Builds and keeps the rows a FacilityListAdapter shows: one parent row per facility, plus detail
 * rows that open under a parent. createItems turns regular facilities, and external ones when
 * ExFacilityStore is enabled, into parent items. applyFilter then derives filteredItems from items
 * using the stored filter text. parentClicked expands a parent by inserting generated child rows
 * after it, or collapses it by removing them, and hands the list back to the adapter with range
 * notifications. createItems must run before any filter or click call, since those read items and
 * filteredItems.
 */
package no.evralia.chargeo.domain.facility.list;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.domain.external_facility.facility.ExFacility;
import no.evralia.chargeo.domain.external_facility.facility.ExFacilityStore;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.facility.store.PlugTypeMappingStore;

public class FacilityListItemController {

    /**
     * Every parent item built by the last createItems call; it stays null until that first call,
     * which itemsWasCreated reports.
     */
    private List<FacilityListItem> items;
    /**
     * The rows handed to the adapter: parents that pass the filter, plus the child rows currently
     * inserted under expanded parents.
     */
    private List<FacilityListItem> filteredItems;
    private FacilityListAdapter adapter;
    /**
     * Last filter text, kept so createItems can reapply it to fresh data; null or empty means no
     * filter.
     */
    private String filterText;

    FacilityListItemController(FacilityListAdapter facilityListAdapter) {
        this.adapter = facilityListAdapter;
    }

    /**
     * Rebuilds items from scratch on every call, and a null regular list adds no regular rows. It
     * does not notify the adapter; setFilter or setFacilityItems passes the result on.
     */
    public synchronized void createItems(List<Facility> regularFacilities, List<ExFacility> exFacilities) {
        items = new ArrayList<>();
        if (regularFacilities != null) {
            for (Facility facility : regularFacilities) {
                items.add(new FacilityListItem(facility, FacilityListItem.ItemType.FACILITY));
            }
        }

        // Must come before applyFilter, because this step allocates filteredItems, which
        // applyFilter clears and refills.
        addExFacilityItemsIfEnabled(exFacilities);

        applyFilter(filterText);
    }

    /**
     * Appends one item per external facility only while the store setting is on; a null or empty
     * argument falls back to ExFacilityStore.loadAll.
     */
    private void addExFacilityItemsIfEnabled(List<ExFacility> exFacilities) {

            if (ExFacilityStore.isEnabled()) {
                if (exFacilities == null || exFacilities.isEmpty()) {
                    exFacilities = ExFacilityStore.loadAll();
                }

                for (ExFacility facility : exFacilities) {
                    items.add(new FacilityListItem(facility));
                }
            }

            // The list is replaced even when external facilities are off, so applyFilter never
            // meets a null filteredItems.
            filteredItems = new ArrayList<>(items);

    }

    /**
     * Toggles the expanded state of the parent at its adapter position. A parent the adapter does
     * not hold (index -1) is only logged to Crashlytics and left unchanged.
     */
    public synchronized void parentClicked(FacilityListItem parent) {
        int parentPosition = adapter.indexOf(parent);
        if (parentPosition < 0) {
            Crashlytics.log(Log.ERROR, "FacilityListItemCtrl", "Can't expand/collapse FacilityListItem with index -1");
        } else if (parent.expanded) {
            collapseItem(parent, parentPosition);
        } else {
            expandItem(parent, parentPosition);
        }
    }

    /**
     * Child rows go directly after the parent. For example, a parent at 4 with 3 children puts
     * them at 5, 6 and 7 and reports notifyItemRangeInserted(5, 3). With no children nothing
     * changes, and expanded stays false.
     */
    private void expandItem(FacilityListItem parent, int parentPosition) {
        List<FacilityListItem> children = createChildItemsFromParent(parent);
        if (children.size() > 0) {
            filteredItems.addAll(parentPosition + 1, children);
            // The adapter gets the whole updated list before the range notification, so the
            // inserted positions exist when it binds them.
            adapter.setAndSortFacilityItems(filteredItems);

            adapter.notifyItemRangeInserted(parentPosition + 1, children.size());
            // Rebinds the parent row itself, so it can show its new expanded state.
            adapter.notifyItemChanged(parentPosition);
        }
    }

    /**
     * The parent is redrawn before collapseChildren clears its expanded flag and removes the rows.
     */
    private void collapseItem(FacilityListItem parent, int parentPosition) {
        adapter.notifyItemChanged(parentPosition);
        collapseChildren(parent, parentPosition);
    }

    /**
     * Builds detail rows in a fixed order: deviation, amenities, description (regular facilities
     * only), navigate, and one row per connector. External facilities then also get a disclaimer,
     * a connector summary and a description. It also sets parent.expanded to true only when at
     * least one child exists, so the calls from applyFilter mark matched parents as expanded.
     */
    private static List<FacilityListItem> createChildItemsFromParent(FacilityListItem parent) {
        List<FacilityListItem> childItems = new ArrayList<>();

        if (parent.facility.deviation != null) {
            childItems.add(new FacilityListItem(parent.facility, FacilityListItem.ItemType.DEVIATION));
        }
        if (parent.facility.hasAmenities()) {
            childItems.add(new FacilityListItem(parent.facility, FacilityListItem.ItemType.AMENITIES));
        }
        // External facilities get their description at the end, from the block below, so it is not
        // added twice.
        if (!parent.isExFacilityItem() && !TextUtils.isEmpty(parent.facility.description)) {
            childItems.add(new FacilityListItem(parent.facility, FacilityListItem.ItemType.DESCRIPTION));
        }
        if (parent.facility.hasLocation()) {
            childItems.add(new FacilityListItem(parent.facility, FacilityListItem.ItemType.NAVIGATE));
        }

        for (Connector connector : parent.facility.getConnectors()) {
            childItems.add(new FacilityListItem(parent.facility, connector));
        }

        if (parent.isExFacilityItem()) {
            ExFacility exFacility = (ExFacility) parent.facility;
            childItems.add(new FacilityListItem(exFacility, FacilityListItem.ItemType.DISCLAIMER));


            if (exFacility.connectorCollection != null) {
                childItems.add(new FacilityListItem(exFacility, FacilityListItem.ItemType.CONNECTOR_SUMMARY));
            }

            if (!TextUtils.isEmpty(exFacility.description)) {
                childItems.add(new FacilityListItem(exFacility, FacilityListItem.ItemType.DESCRIPTION));
            }
        }

        parent.expanded = childItems.size() > 0;

        return childItems;
    }

    /**
     * Removes this parent's child rows from filteredItems, clears expanded and reports one
     * contiguous removal right after the parent. For example, a parent at 4 with 3 children gives
     * notifyItemRangeRemoved(5, 3).
     */
    private void collapseChildren(FacilityListItem parent, int parentPosition) {
        List<FacilityListItem> children = findChildren(parent, parentPosition);
        for (FacilityListItem child : children) {
            filteredItems.remove(child);
        }

        parent.expanded = false;
        adapter.setAndSortFacilityItems(filteredItems);

        int lowerBound = parentPosition + 1;
        adapter.notifyItemRangeRemoved(lowerBound, children.size());
    }

    /**
     * Scans from the parent's position to the end of filteredItems and collects every row that
     * isChildInGroup accepts for the parent's facility id.
     */
    private List<FacilityListItem> findChildren(FacilityListItem parent, int parentPosition) {
        List<FacilityListItem> children = new ArrayList<>();

        for (int i = parentPosition; i < filteredItems.size(); i++) {
            FacilityListItem listItem = filteredItems.get(i);
            if (isChildInGroup(listItem, parent.facility.id)) {
                children.add(listItem);
            }
        }
        return children;
    }

    /**
     * A row belongs to the group when it is one of these detail kinds and carries the same
     * facility id. Matching by id rather than by object identity finds rows created by any earlier
     * createChildItemsFromParent call.
     */
    private boolean isChildInGroup(FacilityListItem listItem, String facilityId) {
        return (
                listItem.isConnectorItem()
                        || listItem.isNavigationItem()
                        || listItem.isDeviationItem()
                        || listItem.isInfoItem()
                        || listItem.isAmenitiesItem()
        ) && listItem.facility.id.equals(facilityId);
    }


    /**
     * Stores the filter, rebuilds filteredItems and refreshes the whole adapter, since filtering
     * can change any row.
     */
    public synchronized void setFilter(String filterText) {
        this.filterText = filterText;
        applyFilter(this.filterText);
        adapter.setAndSortFacilityItems(filteredItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does the same rebuild but leaves the adapter untouched; setFacilityItems then passes the
     * result on.
     */
    public synchronized void setFilterAsync(String filterText) {
        this.filterText = filterText;
        applyFilter(this.filterText);
    }

    /**
     * Unlike the other public entry points, this one is not synchronized.
     */
    public void setFacilityItems() {
        adapter.setAndSortFacilityItems(filteredItems);
    }

    /**
     * Keeps only items that have a charge point with an active plug type. Without a filter, each
     * kept item is reset to collapsed. With a filter, each matching item is kept and, if it can
     * expand, followed directly by its children, so search results appear opened. Matching uses
     * the parameter while hasFilter reads the field; every caller passes the field, so the two
     * agree.
     */
    private void applyFilter(String filterText) {
        filteredItems.clear();
        for (FacilityListItem facilityListItem : items) {
            if (facilityListItem.hasChargePointWithActivePlugTypes()){
                if (!hasFilter()) {
                    facilityListItem.expanded = false;
                    filteredItems.add(facilityListItem);
                } else if (facilityListItem.matchesFilter(filterText)) {
                    filteredItems.add(facilityListItem);
                    if (facilityListItem.canExpand()) {
                        List<FacilityListItem> children = createChildItemsFromParent(facilityListItem);
                        if (children != null) {
                            filteredItems.addAll(children);
                        }
                    }
                }
            }
        }
        // When nothing survives and no plug type is active at all, a single empty item is added in
        // place of the list.
        if (filteredItems.isEmpty() && PlugTypeMappingStore.noActivePlugTypes()) {
            FacilityListItem noConnectorActive = new FacilityListItem();
            filteredItems.add(noConnectorActive);
        }
    }

    private boolean hasFilter() {
        return !TextUtils.isEmpty(filterText);
    }

    /**
     * True once createItems has run at least once.
     */
    public synchronized boolean itemsWasCreated() {
        return this.items != null;
    }
}
