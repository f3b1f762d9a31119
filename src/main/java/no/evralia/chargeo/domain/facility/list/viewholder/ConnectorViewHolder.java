/*
 * Binds one connector row of the facility list. bind hands the item's connector to the
 * ConnectorItemLayout and routes a click back to the list listener with the same item.
 * colorCharactersMatching builds a MatchMarker from the search query and gives it to that layout
 * to use for highlighting.
 */
package no.evralia.chargeo.domain.facility.list.viewholder;

import android.location.Location;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;
import no.evralia.chargeo.domain.facility.list.view.ConnectorItemLayout;
import no.evralia.chargeo.util.MatchMarker;

public class ConnectorViewHolder extends RecyclerView.ViewHolder implements FacilityItemViewHolder {

    /**
     * Kept as the concrete layout type so the connector, click and match-marker calls need no cast
     * of itemView.
     */
    private final ConnectorItemLayout itemLayout;

    public ConnectorViewHolder(ConnectorItemLayout itemView) {
        super(itemView);
        itemLayout = itemView;
    }

    @Override
    public void bind(Location currentLocation, final FacilityListItem item, final FacilityListListener clickListener) {
        itemLayout.bindConnector(item.connector);
        // A new listener is installed on every bind, so a recycled holder reports the item it
        // currently shows rather than an earlier one.
        itemLayout.setConnectorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                clickListener.onConnectorItemClicked(item);
            }
        });
    }

    @Override
    public void colorCharactersMatching(String searchQuery) {
        MatchMarker matchMarker = new MatchMarker(searchQuery);
        itemLayout.setMatchMarker(matchMarker);
    }
}
