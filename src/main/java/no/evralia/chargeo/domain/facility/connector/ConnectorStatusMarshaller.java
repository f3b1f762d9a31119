/*
 * Maps a row's stored integer status to a ConnectorStatus; an unmatched code yields null, and a
 * null stored value throws on intValue.
 */
package no.evralia.chargeo.domain.facility.connector;

import no.evralia.chargeo.db.DbConnector;

public class ConnectorStatusMarshaller {

    public static ConnectorStatus toDomain(DbConnector dbConnector) {
        return ConnectorStatus.valueOf(dbConnector.getConnectorStatus().intValue());
    }
}
