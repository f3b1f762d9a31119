/*
 * Lets the user pick a charge point from the stored facilities and hands it back to the caller as
 * an activity result. With a known location, passed in the launch intent or read from the fused
 * location provider, the list holds only facilities within 300 meters, and the first one is
 * labelled closest; with none, every facility is listed without distances. A location fix or a
 * swipe refresh rebuilds the whole adapter from FacilityStore, and so does startup.
 * updateFacilities fetches facilities from FacilityFacade on an IO coroutine and saves them into
 * that store. Location updates are tied to onResume and onPause, and the coroutine scope is
 * cancelled in onDestroy.
 */
package no.evralia.chargeo.rfid.trapper.select

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_facility_select.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import no.evralia.chargeo.R
import no.evralia.chargeo.domain.external_facility.facility.ExFacility
import no.evralia.chargeo.domain.facility.Facility
import no.evralia.chargeo.domain.facility.FacilityFacade
import no.evralia.chargeo.domain.facility.chargepoint.ChargePoint
import no.evralia.chargeo.domain.facility.store.FacilityStore
import no.evralia.chargeo.util.location.DistanceFormatter
import no.evralia.chargeo.util.ui.recycler.GenericAdapter

class FacilitySelectActivity : AppCompatActivity(), CoroutineScope {
    companion object {
        /**
         * The location goes in under the "location" key that onCreate reads back; with null no
         * extra is added, so the screen lists by name until the device gives its own fix.
         */
        fun createLaunchIntent(context: Context, location: Location?): Intent {
            val intent = Intent(context, FacilitySelectActivity::class.java)
            if (location != null) {
                intent.putExtra("location", location)
            }
            return intent
        }
    }

    /**
     * Coroutines start on the main thread; cancelling this Job in onDestroy also cancels a fetch
     * launched from this scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Holds the latest fix, or null until one is known; refreshList uses null to choose the
     * name-sorted list over the distance-filtered one.
     */
    private val currentLocation = AtomicReference<Location?>(null)
    private val listAdapter = GenericAdapter(this)

    /**
     * The latest fetch job, kept so the next fetch can cancel it and wait for it.
     */
    private var updateFacilitiesJob: Job? = null

    /**
     * Stays null when the location permission is missing, so onResume and onPause then do nothing.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * Asks for high-accuracy fixes every two seconds, and each one rebuilds the list.
     */
    private val locationRequest: LocationRequest =
        LocationRequest().setInterval(TimeUnit.SECONDS.toMillis(2)).setFastestInterval(TimeUnit.SECONDS.toMillis(2)).setPriority(
            LocationRequest.PRIORITY_HIGH_ACCURACY
        )

    @SuppressLint("CallNeedsPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_facility_select)

        configureToolbar()
        facilityList.adapter = listAdapter
        facilityList.layoutManager = LinearLayoutManager(this)
        // With no item animator, the full clear-and-refill on each fix shows no removal or
        // insertion animations.
        facilityList.itemAnimator = null
        select_facility_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The fetch runs on an IO coroutine, so the list built next comes from what the
                // store holds at this moment, and the spinner is hidden right away.
                updateFacilities()
                refreshList()
                select_facility_refresh_layout.isRefreshing = false
            }
        })
        // A missing extra leaves the reference null.
        currentLocation.set(intent.getParcelableExtra<Location?>("location"))
        refreshList()
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // A location passed in the intent skips the one-off last-known lookup, so the facilities are
        // fetched here instead; continuous updates are still requested below either way.
        if (currentLocation.get() != null) updateFacilities()
        getLocation(currentLocation.get() != null)
    }

    override fun onResume() {
        super.onResume()
        // Updates removed in onPause are requested again when the screen comes back.
        locationCallback?.let { fusedLocationProviderClient.requestLocationUpdates(locationRequest, it, Looper.myLooper()) }
    }

    override fun onPause() {
        super.onPause()
        // Updates stop when the screen pauses and start again in onResume.
        locationCallback?.let { fusedLocationProviderClient.removeLocationUpdates(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a fetch still running once the screen is gone.
        coroutineContext.cancel()
    }

    /**
     * Returns the chosen row to the caller; distance is that row's label text: a formatted
     * distance, the closest-facility string or empty.
     */
    private fun onFacilityClicked(facility: Facility, chargePoint: ChargePoint, distance: String) {
        val intent = Intent()
        intent.putExtra("facility", facility)
        intent.putExtra("chargePoint", chargePoint)
        intent.putExtra("distance", distance)

        setResult(Activity.RESULT_OK, intent);
        finish()
    }

    private fun configureToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.facility_select_title)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // Going up finishes without setResult, so the caller gets RESULT_CANCELED and no
            // extras.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun updateFacilities() {
        // A save under way does not stop when cancelled, so the new job waits for the one it
        // replaces: at most one fetch runs when refreshes or location fixes arrive in quick succession.
        val previousJob = updateFacilitiesJob
        previousJob?.cancel()
        updateFacilitiesJob = launch(Dispatchers.IO) {
            previousJob?.join()
            FacilityStore.saveAllFromDomain(FacilityFacade.getFacilities())
        }
    }

    /**
     * Without the fine-location permission nothing is requested here and no callback is set, so
     * the list stays as built in onCreate; skipUpdate only skips the one-off last-known lookup.
     */
    private fun getLocation(skipUpdate: Boolean) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        } else {
            if (!skipUpdate) {
                // A successful lookup with a null result is ignored; a non-null one starts a fetch
                // and rebuilds the list.
                fusedLocationProviderClient.lastLocation.addOnCompleteListener {
                    if (it.isSuccessful) {
                        currentLocation.set(it.result)
                        if (currentLocation.get() != null) {
                            updateFacilities()
                            onLocationFound()
                        }
                    }
                }
            }

            locationCallback = object : LocationCallback() {
                // Unlike the last-known lookup, these repeated fixes only rebuild the list from
                // the store and start no fetch.
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    val location: Location? = locationResult.lastLocation
                    if (location != null) {
                        currentLocation.set(location)
                        onLocationFound()
                    }
                }
            }

            fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.myLooper()
            )
        }
    }

    /**
     * Picks the list builder by whether a fix is known.
     */
    private fun refreshList() {
        if (currentLocation.get() != null) {
            onLocationFound()
        } else {
            sortOnNames()
        }
    }

    /**
     * Needs currentLocation to be non-null, which every caller checks first; the adapter is
     * emptied and the removal reported before it is refilled.
     */
    private fun onLocationFound() {
        var numberOfRemovedViews = listAdapter.removeAllViews();
        listAdapter.notifyItemRangeRemoved(0, numberOfRemovedViews)

        var facilities = FacilityStore.loadAll();
        val location = currentLocation.get()
        // ExFacility entries are left out before sorting.
        val sortedFacilities = facilities.filter { it !is ExFacility }.sortedWith(FacilityLocationComparator(location))
        // The first listed facility is labelled as the closest one
        var showClosest = true
        // Only facilities within 300 meters of the current location
        sortedFacilities.filter { it.location?.let { facilityLocation -> facilityLocation.distanceTo(location) <= 300 } ?: false }.forEach {
            // Facilities without a location fail the filter above. Example: A at 120 m with two
            // charge points and B at 250 m, in that comparator order, give rows A1 and A2 with the
            // closest label and B1 with the formatted 250 m; C at 400 m is dropped. The label goes
            // to whichever facility comes first in comparator order.
            val facilityLocation = it.location
            var distance = if(facilityLocation != null) DistanceFormatter.formatDistance(facilityLocation.distanceTo(location)) else ""
            if(showClosest && facilityLocation != null) {
                distance = getString(R.string.rfid_trapper_closest_facility)
            }
            // Each charge point gets its own row, and all rows of a facility share the same
            // distance text.
            it.chargePoints.forEach {
                    chargePoint -> listAdapter.addView(
                    FacilityBinder(
                        chargePoint = chargePoint,
                        facility = it,
                        distance = distance,
                        listener = this::onFacilityClicked
                    )
                )
            }
            // Only the first facility kept by the filter gets the closest label.
            showClosest = false
        }
        listAdapter.notifyDataSetChanged()

        // An empty result, such as no facility within 300 meters, swaps the list for the
        // no-facilities view.
        if (listAdapter.itemCount == 0) {
            facilityList.visibility = View.GONE;
            facility_select_no_facilities.visibility = View.VISIBLE;
        } else {
            facilityList.visibility = View.VISIBLE;
            facility_select_no_facilities.visibility = View.GONE;
        }

    }

    /**
     * Used when no location is known: every facility except ExFacility goes through the same
     * comparator with a null location, one row per charge point and no distance text.
     */
    private fun sortOnNames() {
        var numberOfRemovedViews = listAdapter.removeAllViews();
        listAdapter.notifyItemRangeRemoved(0, numberOfRemovedViews)

        var facilities = FacilityStore.loadAll();
        val sortedFacilities = facilities.filter { it !is ExFacility }.sortedWith(FacilityLocationComparator(null))
        sortedFacilities.forEach {
            it.chargePoints.forEach {
                chargePoint -> listAdapter.addView(
                    FacilityBinder(
                    chargePoint = chargePoint ,
                    facility = it,
                    distance = "",
                    listener = this::onFacilityClicked
                    )
                )
            }
        }

        listAdapter.notifyDataSetChanged()

        // The same empty-state switch as in onLocationFound, reached here only when the store
        // holds no listable facility.
        if (listAdapter.itemCount == 0) {
            facilityList.visibility = View.GONE;
            facility_select_no_facilities.visibility = View.VISIBLE;
        } else {
            facilityList.visibility = View.VISIBLE;
            facility_select_no_facilities.visibility = View.GONE;
        }

    }


}
