/*
 * Shows a facility's deviation message in a single text view, with no click handling and no search
 * highlighting.
 */
package no.evralia.chargeo.domain.facility.list.viewholder;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;

public class DeviationViewHolder extends RecyclerView.ViewHolder implements FacilityItemViewHolder {

    private TextView deviationContentView;

    public DeviationViewHolder(View itemView) {
        super(itemView);
        // Looked up once per holder and reused on every later bind of this recycled view.
        deviationContentView = itemView.findViewById(R.id.facility_deviation_item_content);
    }

    @Override
    public void bind(Location currentLocation, FacilityListItem item, FacilityListListener facilityListListener) {
        // Dereferences item.facility.deviation, so an item bound here needs both a facility and a
        // deviation set.
        deviationContentView.setText(item.facility.deviation.message);
    }

    @Override
    public void colorCharactersMatching(String searchQuery) {
        // no text match handling
    }
}
