/*
 * Runs facility loading off the main thread with AsyncTask. FacilitiesTask notifies a full
 * listener before starting, fetches facilities from FacilityFacade, reports the list and any
 * caught exception to its listener, then starts FacilityDaoPersisterTask to write that same list
 * to FacilityStore on another background thread. ExFacilitiesTask fetches external facilities,
 * stores them, reloads them from ExFacilityStore, and then either shows an error dialog or records
 * a timestamp and hands the list to its listener.
 */
package no.evralia.chargeo.util;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import no.evralia.chargeo.domain.external_facility.facility.ExFacility;
import no.evralia.chargeo.domain.external_facility.facility.ExFacilityStore;
import no.evralia.chargeo.domain.external_facility.facility.ExternalFacilityFacade;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.FacilityFacade;
import no.evralia.chargeo.domain.facility.store.FacilityStore;

public class FacilityFetcher {

    /**
     * Persists facilities in the background and reports only failures to the listener; a
     * successful save produces no callback.
     */
    private static class FacilityDaoPersisterTask extends AsyncTask<Void, Void, Exception> {

        private FacilityFetcherContract.FacilityFetcherListener listener;
        private final List<Facility> facilities;

        FacilityDaoPersisterTask(FacilityFetcherContract.FacilityFetcherListener listener, List<Facility> facilities) {
            this.listener = listener;
            this.facilities = facilities;
        }

        /**
         * Any exception from the save is returned instead of thrown, so onPostExecute can deliver
         * it on the main thread.
         */
        @Override
        protected Exception doInBackground(Void... voids) {
            Exception exception = null;
            try {
                FacilityStore.saveAllFromDomain(facilities);
            } catch (Exception e) {
                exception = e;
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);
            if (exception != null) {
                listener.onPersistingError(exception);
            }
        }
    }

    public static class ExFacilitiesTask extends AsyncTask<Void, Void, List<ExFacility>> {

        private Exception caught;
        private FacilityFetcherContract.FullFacilityFetcherListener listener;
        private ChargeoErrorHandler errorHandler;

        public ExFacilitiesTask(FacilityFetcherContract.FullFacilityFetcherListener listener, Context context) {
            this.errorHandler = new ChargeoErrorHandler(context);
            this.listener = listener;
        }

        @Override
        protected List<ExFacility> doInBackground(Void... params) {
            try {
                // The listener receives what ExFacilityStore holds after the save, not the raw
                // transport list.
                ExFacilityStore.saveAllFromTransport(ExternalFacilityFacade.getFacilities());
                return ExFacilityStore.loadAll();
            } catch (Exception e) {
                caught = e;

            }

            return null;
        }

        /**
         * On failure the error dialog replaces the listener callback, so the listener hears
         * nothing and no timestamp is saved; on success the timestamp is saved even when no
         * listener is set.
         */
        @Override
        protected void onPostExecute(List<ExFacility> result) {
            super.onPostExecute(result);
            if (caught != null) {
                errorHandler.handleError(caught);
            } else {
                TimestampUtils.saveCurrentTimestamp();
                if(listener != null) {
                    listener.onPostExFacilityFetch(result);
                }
            }
        }
    }

    public static class FacilitiesTask extends AsyncTask<Void, Void, List<Facility>> {

        private Exception caught;
        private FacilityFetcherContract.FacilityFetcherListener listener;
        private final boolean isSwipeToRefresh;

        public FacilitiesTask(FacilityFetcherContract.FacilityFetcherListener listener, boolean isSwipeToRefresh) {
            this.listener = listener;
            this.isSwipeToRefresh = isSwipeToRefresh;
        }

        public FacilitiesTask(FacilityFetcherContract.FacilityFetcherListener listener) {
            this.listener = listener;
            this.isSwipeToRefresh = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only full listeners get the pre-fetch callback, told whether the load came from a
            // swipe-to-refresh.
            if ((listener instanceof FacilityFetcherContract.FullFacilityFetcherListener)) {
                ((FacilityFetcherContract.FullFacilityFetcherListener) listener).onPreFetch(isSwipeToRefresh);
            }
        }

        @Override
        protected List<Facility> doInBackground(Void... params) {
            try {
                return FacilityFacade.getFacilities();
            } catch (Exception e) {
                caught = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Facility> result) {
            super.onPostExecute(result);
            // The listener is called on every completion: on failure result is null and caught
            // holds the exception. It has to be non-null here, unlike the listener in
            // ExFacilitiesTask.
            listener.onPostFacilityFetch(result, caught);

            // run DB persister on a different thread
            new FacilityDaoPersisterTask(listener, result).execute();
        }
    }
}
