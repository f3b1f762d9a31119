/*
 * Shows charging facilities passed in the launch intent, plus external facilities from
 * ExFacilityStore when that store is enabled, as clustered markers on a Google Map, and returns
 * the facility whose info window is tapped as the activity result. onCreate keeps a recent
 * location from the intent, binds the views, wires the toolbar, the map-type toggle and the
 * sliding list panel, then requests the map asynchronously. All map work waits for onMapReady,
 * which zooms the camera, asks for location permission through
 * FacilityMapActivityPermissionsDispatcher, builds the ClusterManager and adds the items.
 * myLocation is shared by the intent path, the fused-provider callback and the last-known-location
 * lookup, and filter changes from the panel rebuild every cluster item.
 */
package no.evralia.chargeo.domain.facility.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.domain.external_facility.facility.ExFacility;
import no.evralia.chargeo.domain.external_facility.facility.ExFacilityStore;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.list.view.ChargeoSlidingUpPanelLayout;
import no.evralia.chargeo.domain.facility.list.view.FacilityListSlideUpContent;
import no.evralia.chargeo.domain.facility.list.view.SlideUpItemListener;
import no.evralia.chargeo.util.ChargeoLog;
import no.evralia.chargeo.util.PartnerUtil;
import no.evralia.chargeo.util.location.LocationExtras;

import permissions.dispatcher.PermissionUtils;

/**
 * Acts as its own map-ready callback, cluster info-window listener, panel slide listener and
 * slide-up item listener, so each of those sources calls back into this one instance.
 */
@SuppressWarnings("deprecation")
public class FacilityMapActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        ClusterManager.OnClusterItemInfoWindowClickListener<FacilityClusterItem>,
        ChargeoSlidingUpPanelLayout.PanelSlideListener, SlideUpItemListener {

    /**
     * Bundle key for the Serializable facility list; createLaunchIntent writes it and
     * extractFacilitiesFromIntentExtras reads it, so both must use the same key.
     */
    private static final String EXTRA_FACILITIES = "EXTRA_FACILITIES";
    /**
     * Result extra key under which finishWithFacility puts the chosen facility for the calling
     * activity.
     */
    public static final String EXTRA_RESULT_FACILITY = "EXTRA_RESULT_FACILITY";
    /**
     * Null until onMapReady runs; methods that can be reached earlier, such as the map-type toggle
     * and zoomToLatLng, check it for null first.
     */
    private GoogleMap googleMap;
    private Toolbar toolbar;
    private Button toggleButton;
    private ClusterManager<FacilityClusterItem> clusterManager;
    /**
     * One-element array used as a mutable holder for the camera position at the last re-cluster;
     * onCameraIdle compares its zoom with the current one.
     */
    private final CameraPosition[] previousCameraPosition = new CameraPosition[]{null};
    @SuppressWarnings("CanBeFinal") private ChargeoLog logger = new ChargeoLog();

    /**
     * Facilities from the launch intent, kept so refreshFacilities can add them again without
     * reading the intent.
     */
    private List<Facility> facilities;
    /**
     * Cached external facilities, reloaded from ExFacilityStore only while this is null or empty.
     */
    private List<ExFacility> exFacilities;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Latest device location, from the intent (only when fresh) or from the fused provider;
     * getLastKnownLocation prefers it over querying LocationManager.
     */
    private Location myLocation;
    private ChargeoSlidingUpPanelLayout slidingLayout;
    private FacilityListSlideUpContent slideUpContent;

    /**
     * The list must be an ArrayList so it can go into the bundle as Serializable; the location is
     * added only when given, so a null location leaves the activity to find one itself.
     */
    public static Intent createLaunchIntent(Context context, ArrayList<Facility> facilities, @Nullable Location location) {
        Intent intent = new Intent(context, FacilityMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_FACILITIES, facilities);

        if (location != null) {
            LocationExtras.addLocationToBundle(bundle, location);
        }
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the map exists so onMapReady can zoom straight to a location passed by the
        // caller.
        setMyLocationFromIntent();

        setContentView(R.layout.activity_charging_station_map);
        // Must run before initToolbar, initSlideUpContentView and setToggleListener, which all use
        // the views found here.
        bindViews();
        initToolbar();
        initSlideUpContentView();

        setToggleListener();

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Map setup continues asynchronously in onMapReady.
        loadGoogleMap();
    }

    private void setMyLocationFromIntent() {
        Bundle bundle = getIntent().getExtras();
        // An intent location five minutes old or older is ignored, leaving myLocation null so a
        // later lookup can fill it.
        if (LocationExtras.bundleValidHasLocation(bundle)) {
            Location location = LocationExtras.getLocationFromBundle(bundle);
            if (isUsableLocation(location)) {
                this.myLocation = location;
            }
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        toggleButton = findViewById(R.id.facility_map_toggle);
        slidingLayout = findViewById(R.id.facility_map_sliding_layout);
        slideUpContent = findViewById(R.id.facility_map_slide_up_content);
    }

    private void initToolbar() {
        toolbar.setTitle(getString(R.string.facility_map_title));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void initSlideUpContentView() {
        // In the partner case checked by PartnerUtil the list panel is hidden and no listeners are
        // attached; otherwise a header tap toggles the panel and filter changes come back through
        // this activity as SlideUpItemListener.
        if (PartnerUtil.isBilkraft()) {
            slidingLayout.setPanelState(ChargeoSlidingUpPanelLayout.PanelState.HIDDEN);

        } else {
            if (slidingLayout != null) {
                slideUpContent.setOnHeaderClickListener(view -> onSlideUpContentClicked());
                slideUpContent.setSlideUpItemListener(this);
                slideUpContent.loadPlugTypeMappings(this);
                slidingLayout.addPanelSlideListener(this);
            }
        }
    }

    private void onSlideUpContentClicked() {
        // A collapsed panel expands and an expanded or anchored one collapses; hidden and any
        // other states ignore the tap.
        switch (slidingLayout.getPanelState()) {
            case COLLAPSED:
                expandSlidingPanel();
                break;

            case EXPANDED:
            case ANCHORED:
                collapseSlidingPanel();
                break;

            default:
        }
    }

    private void collapseSlidingPanel() {
        slidingLayout.setPanelState(ChargeoSlidingUpPanelLayout.PanelState.COLLAPSED);
        slideUpContent.setCollapsed(FacilityMapActivity.this);
    }

    private void expandSlidingPanel() {
        slideUpContent.setExpanded(FacilityMapActivity.this);
        slidingLayout.setPanelState(ChargeoSlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void setToggleListener() {
        toggleButton.setOnClickListener(v -> {
            UsageTracking.instance(this).trackUXAction("FindConnectorToggleMapType");
            FacilityMapActivity.this.onMapTypeToggled();
        });
    }

    /**
     * Flips between the normal and hybrid map types and relabels the button to match; before the
     * map is ready a tap changes nothing.
     */
    private void onMapTypeToggled() {
        if (googleMap != null) {
            if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                toggleButton.setText(R.string.hybrid_map);

            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                toggleButton.setText(R.string.normal_map);
            }
        }
    }

    private void loadGoogleMap() {
        // Uses the platform fragment manager rather than the support one, matching the MapFragment
        // type in the layout.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.facility_map_fragment);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because zoomToLatLng and setUpClusterer read the field.
        this.googleMap = googleMap;
        // Zooms before the permission result is known, using myLocation or any last known fix;
        // without a fix under five minutes old the camera goes to the default view.
        Location location = getLastKnownLocation();
        setInitialMapZoom(location);
        FacilityMapActivityPermissionsDispatcher.enableMyLocationWithPermissionCheck(this, googleMap);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Must come before addFacilityItems, which adds items to clusterManager.
        setUpClusterer();
        addFacilityItems();
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void enableMyLocation(GoogleMap map) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        getDeviceLocation();
    }

    /**
     * On success myLocation is replaced by the provider's last location and the camera zooms to it
     * at level 15, while a null result sets myLocation to null and leaves the camera in place; on
     * failure the camera jumps to the default view at zoom 4.5 and the my-location button is
     * hidden.
     */
    private void getDeviceLocation() {
        try {
            Task<Location> locationResult = fusedLocationProviderClient.getLastLocation();
            // Passing the activity ties the listener to its lifecycle, so the callback is dropped
            // once the activity stops.
            locationResult.addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    // Set the map's camera position to the current location of the device.
                    myLocation = task.getResult();
                    zoomToLocation(myLocation);
                } else {
                    logger.d("Current location is null. Using defaults.");
                    logger.e("Exception: %s", task.getException());
                    googleMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(getDefaultLocation(), 4.5f));
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                }
            });
        } catch (SecurityException e) {
            // A missing location permission ends here; the error is only logged and the camera
            // stays where it is.
            logger.e(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher first runs any pending enableMyLocation, which may start a fused-location
        // request; the zoom below then uses whatever location is available at this moment.
        FacilityMapActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        if (PermissionUtils.verifyPermissions(grantResults)) {
            Location location = getLastKnownLocation();
            setInitialMapZoom(location);
        }
    }

    /**
     * Example: a fix taken 2 minutes ago zooms to it at level 15, while a null fix or one 6
     * minutes old falls back to the default coordinates at zoom 4.5.
     */
    private void setInitialMapZoom(@Nullable Location location) {
        if (isUsableLocation(location)) {
            zoomToLocation(location);

        } else {
            zoomToLatLng(getDefaultLocation(), 4.5f);
        }
    }

    private void zoomToLocation(@Nullable Location location) {
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            zoomToLatLng(latLng, 15f);
        }
    }

    /**
     * Fixed fallback coordinates, used with the wide zoom 4.5 whenever no usable device location
     * exists.
     */
    private LatLng getDefaultLocation() {
        return new LatLng(Double.valueOf("65.473482"), Double.valueOf("12.207619"));
    }

    private boolean isUsableLocation(@Nullable Location location) {
        // Compares the fix time with wall-clock time; 5 minutes is 300000 ms, so a fix stamped
        // 299999 ms ago passes and one stamped 300000 ms ago does not.
        return location != null && System.currentTimeMillis() - location.getTime() < TimeUnit.MINUTES.toMillis(5);
    }

    private void zoomToLatLng(LatLng latLng, float zoom) {
        if (googleMap != null) {
            // Animated here, whereas the fused-location failure path moves the camera without
            // animation.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    private Location getLastKnownLocation() {
        Location location = null;

        if (myLocation != null) {
            location = myLocation;

        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        }
        return location;
    }

    private void setUpClusterer() {
        // Renderer and listeners are attached before any item is added; the map forwards marker
        // clicks, info windows and info-window clicks to the cluster manager, which is how item
        // clicks reach onClusterItemInfoWindowClick.
        clusterManager = new ClusterManager<>(this, googleMap);

        FacilityClusterRenderer renderer = new FacilityClusterRenderer(this, googleMap, clusterManager);

        clusterManager.setRenderer(renderer);
        clusterManager.setOnClusterItemInfoWindowClickListener(this);
        googleMap.setOnCameraIdleListener(() -> onCameraIdle());

        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
        googleMap.setOnInfoWindowClickListener(clusterManager);
    }

    /**
     * Re-clusters on the first idle and afterwards only when the zoom changed; panning at a fixed
     * zoom, for example 15 to 15, keeps the current clusters.
     */
    private void onCameraIdle() {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        boolean shouldCluster = previousCameraPosition[0] == null;

        if (!shouldCluster) {
            shouldCluster = previousCameraPosition[0].zoom != cameraPosition.zoom;
        }

        if (shouldCluster) {
            previousCameraPosition[0] = googleMap.getCameraPosition();
            clusterManager.cluster();
        }
    }

    private void addFacilityItems() {
        facilities = extractFacilitiesFromIntentExtras();
        addFacilityClusterItems();
        addExFacilityClusterItems();
    }

    private void addFacilityClusterItems() {
        if (facilities != null) {
            for (Facility facility : facilities) {
                // Only facilities with a location and a charge point with active plug types get a
                // marker; the rest are skipped without notice.
                if (facility.hasLocation() && facility.hasChargePointWithActivePlugTypes()) {
                    FacilityClusterItem item = new FacilityClusterItem(facility);
                    clusterManager.addItem(item);
                }
            }
        }
    }

    private void addExFacilityClusterItems() {
        // External facilities appear only while the store is enabled, and once loaded the same
        // list is reused on later refreshes.
        if (ExFacilityStore.isEnabled()) {
            if (exFacilities == null || exFacilities.isEmpty()) {
                exFacilities = ExFacilityStore.loadAll();
            }
            for (ExFacility exFacility : exFacilities) {
                if (exFacility.hasLocation() && exFacility.hasChargePointWithActivePlugTypes()) {
                    FacilityClusterItem item = new FacilityClusterItem(exFacility);
                    clusterManager.addItem(item);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Facility> extractFacilitiesFromIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_FACILITIES)) {
            return (List<Facility>) bundle.getSerializable(EXTRA_FACILITIES);
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the map without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClusterItemInfoWindowClick(FacilityClusterItem item) {
        Facility facility = item.getFacility();

        UsageTracking.instance(this).trackUXAction("FindConnectorSelectFromMap");
        finishWithFacility(facility);
    }

    private void finishWithFacility(Facility facility) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_FACILITY, facility);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // do nothing
    }

    @Override
    public void onPanelStateChanged(View panel, ChargeoSlidingUpPanelLayout.PanelState previousState, ChargeoSlidingUpPanelLayout.PanelState newState) {
        // Keeps the content's expanded or collapsed look in step with panel changes made by
        // dragging as well as by header taps; a hidden panel counts as collapsed.
        switch (newState) {
            case COLLAPSED:
            case HIDDEN:
                slideUpContent.setCollapsed(FacilityMapActivity.this);
                break;

            case EXPANDED:
            case ANCHORED:
                slideUpContent.setExpanded(FacilityMapActivity.this);
                break;

            default:
        }
    }

    @Override
    public void onFacilityFilterChanged() {
        refreshFacilities();
    }

    @Override
    public void onAllFacilitiesSettingChanged() {
        refreshFacilities();
    }

    /**
     * Clearing the map removes every marker, then the cluster manager drops its items and both
     * stored lists are added and clustered again; before onMapReady clusterManager is null and
     * nothing is rebuilt.
     */
    private void refreshFacilities() {
        if (googleMap != null) {
            googleMap.clear();
        }

        if (clusterManager != null) {
            clusterManager.clearItems();

            addFacilityClusterItems();
            addExFacilityClusterItems();

            clusterManager.cluster();
        }
    }
}
