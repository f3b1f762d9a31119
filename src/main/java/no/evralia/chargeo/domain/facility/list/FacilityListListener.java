/*
 * Receives clicks on facility rows and on connector rows, each with the clicked FacilityListItem.
 */
package no.evralia.chargeo.domain.facility.list;

public interface FacilityListListener {
    void onFacilityItemClicked(FacilityListItem facility);

    void onConnectorItemClicked(FacilityListItem connector);
}
