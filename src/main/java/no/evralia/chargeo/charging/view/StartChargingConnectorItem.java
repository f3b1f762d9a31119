/*
 * A start-charging row that holds the chosen facility and connector, showing a placeholder prompt
 * until a connector is set and then the connector id in a different colour.
 */
package no.evralia.chargeo.charging.view;

import android.content.Context;
import android.util.AttributeSet;

import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.connector.Connector;

public class StartChargingConnectorItem extends StartChargingItem  {

    private Facility selectedFacility;
    private Connector selectedConnector;

    public StartChargingConnectorItem(Context context) {
        super(context);
        configureEmpty();
    }

    public StartChargingConnectorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureEmpty();
    }

    public StartChargingConnectorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureEmpty();
    }

    /**
     * Runs after the base constructor has inflated and bound the child views, which configureIcons
     * and configureText need.
     */
    private void configureEmpty() {
        configureIcons(2131165354, 2131165373);
        configureText(getContext().getString(2131624299), 2131034201);
    }

    /**
     * Only stores the facility; the row's icons and text are left unchanged.
     */
    public void setFacility(Facility facility) {
        selectedFacility = facility;
    }

    public Facility getFacility() {
        return selectedFacility;
    }

    public void setConnector(Connector connector) {
        // The connector must be non-null, since its id is read for the label; the stored value is
        // what hasConnector checks.
        selectedConnector = connector;
        configureText(connector.id, 2131034144);
    }

    public boolean hasConnector(){
        return selectedConnector != null;

    }

    public Connector getConnector() {
        return selectedConnector;
    }

}
