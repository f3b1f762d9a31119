/*
 * Reports a connector row being checked, through onAddConnector, or unchecked, through
 * onRemoveConnector.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import no.evralia.chargeo.domain.facility.connector.Connector;

interface DeviationConnectorCallback {

    void onAddConnector(Connector connector);

    void onRemoveConnector(Connector connector);
}
