/*
 * Renders a generic info row whose content depends on the item type. bind switches on getItemType,
 * and each configure method sets the icon and then calls setTitle, setSubtitle or setBoth. Each of
 * those helpers sets the text and visibility of both text views, so a recycled holder does not
 * keep text from a previous item type. Item types not listed in the switch leave the views exactly
 * as the previous bind left them.
 */
package no.evralia.chargeo.domain.facility.list.viewholder;

import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.external_facility.facility.ExFacility;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;
import no.evralia.chargeo.util.FontAssets;

public class FacilityInfoViewHolder extends RecyclerView.ViewHolder implements FacilityItemViewHolder {

    private ImageView infoIconView;
    private TextView infoTitleView;
    private TextView infoSubtitleView;

    public FacilityInfoViewHolder(View itemView) {
        super(itemView);
        infoIconView = itemView.findViewById(R.id.facility_info_item_icon);
        infoTitleView = itemView.findViewById(R.id.facility_info_item_title);
        infoSubtitleView = itemView.findViewById(R.id.facility_info_item_subtitle);

        // non standard roboto
        infoTitleView.setTypeface(FontAssets.getRobotoMediumTypeface(itemView.getContext()));
    }

    @Override
    public void bind(Location currentLocation, FacilityListItem item, FacilityListListener facilityListListener) {
        Facility facility = item.facility;
        // An unlisted type resets nothing, so the row keeps its previous icon and texts.
        switch (item.getItemType()) {
            case DISCLAIMER:
                configureDisclaimerView();
                break;
            case CONNECTOR_SUMMARY:
                // The cast requires a connector summary item to carry an ExFacility; any other
                // Facility subtype throws ClassCastException here.
                configureConnectorsView((ExFacility) facility);
                break;
            case DESCRIPTION:
                configureDescriptionView(facility);
                break;
            case EMPTY_VIEW:
                configureEmptyView();
                break;
            default:
                // do nothing
        }
    }

    /**
     * Disclaimer row: quote icon, with the disclaimer string as the title and the subtitle hidden.
     */
    private void configureDisclaimerView() {
        infoIconView.setImageResource(R.drawable.quote);
        infoIconView.setVisibility(View.VISIBLE);

        String disclaimerText = itemView.getContext().getString(R.string.facility_disclaimer_text);
        setTitle(disclaimerText);
    }

    private void configureConnectorsView(ExFacility exFacility) {
        infoIconView.setImageResource(R.drawable.conector_clip);
        infoIconView.setVisibility(View.VISIBLE);

        String connectorSummary = exFacility.getConnectorSummary();
        setSubtitle(connectorSummary);
    }

    private void configureDescriptionView(Facility facility) {
        // GONE also removes the icon's space from the layout; binds of other types set it VISIBLE
        // again, so recycling is consistent.
        infoIconView.setVisibility(View.GONE);
        setSubtitle(facility.description);
    }

    /**
     * Empty row: quote icon with the no-connectors title and subtitle both shown.
     */
    private void configureEmptyView() {
        infoIconView.setImageResource(R.drawable.quote);
        infoIconView.setVisibility(View.VISIBLE);
        String title = itemView.getContext().getString(R.string.facility_detail_no_connectors_title);
        String subtitle = itemView.getContext().getString(R.string.facility_detail_no_connectors_subtitle);
        setBoth(title, subtitle);
    }

    /**
     * Shows only the title; the subtitle is cleared and set GONE, so it neither keeps stale text
     * nor takes space.
     */
    private void setTitle(String titleText) {
        infoTitleView.setText(titleText);
        infoTitleView.setVisibility(View.VISIBLE);

        infoSubtitleView.setText(null);
        infoSubtitleView.setVisibility(View.GONE);
    }

    /**
     * Mirror of setTitle: shows only the subtitle, and clears and hides the title.
     */
    private void setSubtitle(String subtitleText) {
        infoSubtitleView.setText(subtitleText);
        infoSubtitleView.setVisibility(View.VISIBLE);

        infoTitleView.setText(null);
        infoTitleView.setVisibility(View.GONE);
    }

    private void setBoth(String titleText, String subtitle) {
        infoTitleView.setText(titleText);
        infoTitleView.setVisibility(View.VISIBLE);

        infoSubtitleView.setText(subtitle);
        infoSubtitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void colorCharactersMatching(String searchQuery) {
        // no text match handling
    }
}
