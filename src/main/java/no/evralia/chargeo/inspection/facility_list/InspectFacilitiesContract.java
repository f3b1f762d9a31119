/*
 * Declares the view callbacks the facility-list presenter relies on: hiding the progress loader,
 * opening an inspection for a facility, and supplying a Context. The presenter interface declares
 * no methods.
 */
package no.evralia.chargeo.inspection.facility_list;

import android.content.Context;

import no.evralia.chargeo.domain.facility.Facility;

interface InspectFacilitiesContract {
    interface InspectFacilitiesView {
        void hideProgressLoader();

        void startInspectionActivity(Facility facility);

        Context getContext();
    }

    interface InspectFacilitiesPresenter {
    }
}
