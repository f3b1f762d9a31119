/*
 * Notified when a plug type filter or the show-all-facilities setting changes in the slide-up
 * panel.
 */
package no.evralia.chargeo.domain.facility.list.view;

public interface SlideUpItemListener {
    void onFacilityFilterChanged();

    void onAllFacilitiesSettingChanged();
}
