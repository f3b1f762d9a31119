/*
 * Holds a charge point's connectors and derives counts and filtered lists from them, each time
 * reading the public connectors list afresh, so a reassigned list is seen on the next call. Every
 * method keeps only connectors whose plug type Connector.plugTypeIsActive accepts, either directly
 * or through Connector.matchesFilter. Each method loops over the list, so a null list makes it
 * throw.
 */
package no.evralia.chargeo.domain.facility.chargepoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.facility.connector.ConnectorStatus;

public class ChargePoint implements Serializable {
    public final String id;
    public List<Connector> connectors;

    public ChargePoint(String id, List<Connector> connectors) {
        this.id = id;
        this.connectors = connectors;
    }

    /**
     * A connector counts only if it is both functional and of an active plug type; e.g. active
     * connectors with statuses AVAILABLE, UNAVAILABLE and FAULTED give 2, since only UNAVAILABLE
     * is non-functional.
     */
    public int getFunctionalConnectorCount() {
        int count = 0;
        for (Connector connector : connectors) {
            if (connector.isFunctional() && connector.plugTypeIsActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Enum constants are compared by identity; passing null counts the active connectors whose
     * status is null.
     */
    public int getConnectorCount(ConnectorStatus connectorStatus) {
        int count = 0;
        for (Connector connector : connectors) {
            if (connectorStatus == connector.connectorStatus && connector.plugTypeIsActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns on the first connector that matches; an empty list gives false.
     */
    public boolean matchesFilter(String filter) {
        for (Connector connector : connectors) {
            if (connector.matchesFilter(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list in the order of connectors, so the caller may change it without touching
     * this charge point.
     */
    public List<Connector> getFunctionalConnectorsMatching(String filter) {
        List<Connector> matchingConnectors = new ArrayList<>();
        for (Connector connector : connectors) {
            if (connector.isFunctional() && connector.matchesFilter(filter) && connector.plugTypeIsActive()) {
                matchingConnectors.add(connector);
            }
        }
        return matchingConnectors;
    }

    /**
     * True when at least one connector has an active plug type; an empty list gives false.
     */
    public boolean hasActiveConnectors() {
        return getConnectorWithActivePlugTypeCount() > 0;
    }

    public int getConnectorWithActivePlugTypeCount() {
        int count = 0;
        for (Connector connector : connectors) {
            if (connector.plugTypeIsActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new list, so removing from it leaves connectors unchanged.
     */
    public List<Connector> getConnectorsByActivePlugTypes() {
        List<Connector> list = new ArrayList<>();
        for (Connector connector : connectors) {
            if (connector.plugTypeIsActive()) {
                list.add(connector);
            }
        }
        return list;
    }

}
