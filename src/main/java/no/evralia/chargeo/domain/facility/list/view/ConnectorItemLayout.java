/*
 * Shows one connector as a list row. The view inflates connector_list_item into itself and finds
 * its text views once. bindConnector fills the title with the connector id, the subtitle with type
 * and optional tariff, and a status text and colour from ConnectorStatusHelper. Clicks are
 * attached to the content root, and setMatchMarker highlights the title characters that match.
 */
package no.evralia.chargeo.domain.facility.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.util.ConnectorStatusHelper;
import no.evralia.chargeo.util.FontAssets;
import no.evralia.chargeo.util.MatchMarker;

public class ConnectorItemLayout extends LinearLayout {

    private View contentRoot;
    private TextView connectorTitle;
    private TextView connectorSubtitle;
    private TextView connectorStatus;

    public ConnectorItemLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true makes the inflated views children of this layout, so bindViews can
        // find them with findViewById.
        inflater.inflate(R.layout.connector_list_item, this, true);
    }

    private void bindViews() {
        contentRoot = findViewById(R.id.connector_list_item_content_root);
        connectorTitle = findViewById(R.id.connector_list_item_title);
        connectorSubtitle = findViewById(R.id.connector_list_item_subtitle);
        connectorStatus = findViewById(R.id.connector_list_item_title_extra);
    }

    /**
     * Overwrites all three texts and the status colour on every call, so a reused row keeps
     * nothing from its previous connector.
     */
    public void bindConnector(Connector connector) {
        Context context = connectorTitle.getContext();

        connectorTitle.setTypeface(FontAssets.getRobotoMediumTypeface(context));
        connectorTitle.setText(connector.id);

        connectorSubtitle.setText(getStringForTypeAndPrice(connector));

        connectorStatus.setText(getStringForConnectorStatus(context, connector));
        connectorStatus.setTextColor(getColorForConnectorStatus(context, connector));
    }

    public void setConnectorClickListener(OnClickListener connectorClickListener) {
        contentRoot.setOnClickListener(connectorClickListener);
    }

    /**
     * The tariff is appended only when present; for example, type "Type 2" with tariff "5 kr/kWh"
     * gives "Type 2: 5 kr/kWh", and an empty tariff leaves just the type.
     */
    private String getStringForTypeAndPrice(Connector connector) {
        String typeAndPrice = connector.type;
        if (!TextUtils.isEmpty(connector.tariffDefinition)) {
            typeAndPrice += ": " + connector.tariffDefinition;
        }
        return typeAndPrice;
    }

    /**
     * Maps the status to a string resource through ConnectorStatusHelper, then resolves it in the
     * given context.
     */
    private String getStringForConnectorStatus(Context context, Connector connector) {
        int connectorStatusStRes = ConnectorStatusHelper.getStringResourceForStatus(connector.connectorStatus);
        return context.getString(connectorStatusStRes);
    }

    private int getColorForConnectorStatus(Context context, Connector connector) {
        int res = ConnectorStatusHelper.getColorResourceForStatus(connector.connectorStatus);
        return context.getResources().getColor(res);
    }

    /**
     * Highlights title characters matched by the given marker, using the same fixed colour
     * argument as FacilityItemLayout.
     */
    public void setMatchMarker(MatchMarker matchMarker) {
        matchMarker.colorMatchingCharacters(connectorTitle, 2131034144);
    }
}
