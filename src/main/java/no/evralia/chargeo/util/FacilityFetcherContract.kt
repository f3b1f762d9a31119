/*
 * Callback contracts for facility fetching. The basic listener gets the list with any exception,
 * plus persisting errors.
 */
package no.evralia.chargeo.util

import no.evralia.chargeo.domain.external_facility.facility.ExFacility
import no.evralia.chargeo.domain.facility.Facility

interface FacilityFetcherContract {

    interface FacilityFetcherListener {
        /**
         * JvmSuppressWildcards lets Java implementers see List<Facility> instead of a wildcard
         * type.
         */
        @JvmSuppressWildcards fun onPostFacilityFetch(facilities: List<Facility>, exception: Exception?)
        fun onPersistingError(exception: Exception)
    }

    interface FullFacilityFetcherListener : FacilityFetcherListener {
        fun onPreFetch(isSwipeToRefresh: Boolean)
        @JvmSuppressWildcards fun onPostExFacilityFetch(exFacilities: List<ExFacility>)
    }
}
