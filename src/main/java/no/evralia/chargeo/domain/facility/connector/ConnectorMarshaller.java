/*
 * Converts database connector rows into domain Connectors, one per row and in input order. The
 * status goes through ConnectorStatusMarshaller, and the two facility fields the constructor lacks
 * are assigned afterwards.
 */
package no.evralia.chargeo.domain.facility.connector;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.db.DbConnector;

public class ConnectorMarshaller {

    private static Connector toDomain(DbConnector dbConnector) {
        Connector connector = new Connector(dbConnector.getId(), dbConnector.getType(), dbConnector.getTariffDefinition(), ConnectorStatusMarshaller.toDomain(dbConnector));
        // These fields are public and mutable, so they are set after construction rather than
        // passed in.
        connector.facilityName = dbConnector.getFacilityName();
        connector.facilityOperatorLogoUrl = dbConnector.getFacilityOperatorLogoUrl();
        return connector;
    }

    /**
     * Returns a new list; an empty input gives an empty list, and a null input throws.
     */
    public static List<Connector> toDomain(List<DbConnector> dbConnectors) {
        List<Connector> connectors = new ArrayList<>();
        for (DbConnector dbConnector: dbConnectors) {
            connectors.add(toDomain(dbConnector));
        }
        return connectors;
    }
}
