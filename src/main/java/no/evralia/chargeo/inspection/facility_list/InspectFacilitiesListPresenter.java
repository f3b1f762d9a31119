/*
 * Drives the facility inspection list. onAttach puts a new adapter on the RecyclerView, starts a
 * location provider when permission was granted, creates the error handler and the model, and then
 * starts the facility fetch. The fetch result arrives in onPostFacilityFetch, which hides the
 * loader and then either reports the exception or turns the facilities into FACILITY items that
 * the model sorts and the adapter shows. Each location update is stored in the model and, once a
 * list exists, re-sorts and rebinds that list. onDetach stops the location provider.
 */
package no.evralia.chargeo.inspection.facility_list;

import android.annotation.SuppressLint;
import android.location.Location;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;
import no.evralia.chargeo.util.FacilityFetcher;
import no.evralia.chargeo.util.FacilityFetcherContract;
import no.evralia.chargeo.util.error.ErrorHandler;
import no.evralia.chargeo.util.location.LocationChangeListener;
import no.evralia.chargeo.util.location.LocationProvider;

class InspectFacilitiesListPresenter implements
    FacilityListListener,
    InspectFacilitiesContract.InspectFacilitiesPresenter,
    FacilityFetcherContract.FacilityFetcherListener,
    LocationChangeListener {

    private InspectFacilitiesContract.InspectFacilitiesView view;
    private InspectFacilitiesAdapter facilityListAdapter;
    private InspectFacilitiesModel model;
    private ErrorHandler errorHandler;
    private LocationProvider locationProvider;

    /**
     * The error handler and the model are created before the fetch starts, because
     * onPostFacilityFetch uses both.
     */
    public void onAttach(InspectFacilitiesContract.InspectFacilitiesView view, RecyclerView recyclerView, boolean locationPermissionGranted) {
        this.view = view;
        bindListAdapterToRecyclerView(recyclerView);
        initLocationProvider(locationPermissionGranted);
        initErrorHandler();
        initModel();
        startFetchingFacilities();
    }

    private void bindListAdapterToRecyclerView(RecyclerView recyclerView) {
        facilityListAdapter = new InspectFacilitiesAdapter(this);
        recyclerView.setAdapter(facilityListAdapter);
    }

    @SuppressLint("MissingPermission")
    private void initLocationProvider(boolean permission) {
        if (permission) {
            // Kept in a field so that onDetach stops it when the screen goes.
            locationProvider = new LocationProvider(view.getContext(), this);
            locationProvider.start();
        }
    }

    public void onDetach() {
        // locationProvider is null when permission was denied, so this check skips stopping a
        // provider that was never made.
        if (locationProvider != null) {
            locationProvider.stop();
        }
    }

    private void initErrorHandler() {
        errorHandler = new ErrorHandler(view.getContext());
    }

    private void initModel() {
        model = new InspectFacilitiesModel(view.getContext(), this);
    }

    private void startFetchingFacilities() {
        // The task is given this presenter as its listener, and onPostFacilityFetch receives its
        // result.
        new FacilityFetcher.FacilitiesTask(this).execute();
    }

    @Override
    public void onFacilityItemClicked(FacilityListItem item) {
        view.startInspectionActivity(item.facility);
    }

    @Override
    public void onConnectorItemClicked(FacilityListItem item) {}

    @Override
    public void onLocationServicesUnavailable() {
        // Unavailable location services are handled the same way as a failed location.
        onLocationFailed();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A list that is already shown is sorted again and rebound with the new location.
        model.updateLocation(location);
        // Before the first fetch completes the model has no list, so only the location is kept,
        // and it is applied when the list arrives.
        if (model.getFacilityList() != null) {
            // setFacilityList sorts in place with a comparator built from the location just
            // stored, so passing it the same list re-sorts that list.
            model.setFacilityList(model.getFacilityList());
            facilityListAdapter.updateFacilityItems(model.getFacilityList(), model.getLocation());
            facilityListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPostFacilityFetch(List<Facility> facilities, Exception exception) {
        // The loader is hidden whether the fetch failed or succeeded.
        view.hideProgressLoader();
        if (exception != null) {
            errorHandler.handleError(exception);
        } else {
            updateFacilityList(facilities);
        }
    }

    private void updateFacilityList(List<Facility> facilities) {
        // Each Facility becomes one FACILITY item, so an empty result gives zero rows.
        List<FacilityListItem> items = new ArrayList<>();
        for (Facility facility : facilities) {
            items.add(new FacilityListItem(facility, FacilityListItem.ItemType.FACILITY));
        }
        // The model sorts the items by the current location before the adapter receives them.
        model.setFacilityList(items);
        facilityListAdapter.updateFacilityItems(model.getFacilityList(), model.getLocation());
        facilityListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPersistingError(Exception exception) {
        // Errors from persisting go to the same error handler as fetch errors.
        errorHandler.handleError(exception);
    }

    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onLocationServicesDisabled() {
    }
}
