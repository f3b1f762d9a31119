/*
 * Holder for the adapter's header row; it keeps its FacilityDeviationTitleView so bind can hand
 * the facility name straight to it.
 */
package no.evralia.chargeo.inspection.facility_inspection.adapter;

import androidx.recyclerview.widget.RecyclerView;

class FacilityNameViewHolder extends RecyclerView.ViewHolder {

    private FacilityDeviationTitleView nameItemView;

    FacilityNameViewHolder(FacilityDeviationTitleView nameItemView) {
        super(nameItemView);
        this.nameItemView = nameItemView;
    }

    public void bind(String name) {
        nameItemView.bind(name);
    }
}
