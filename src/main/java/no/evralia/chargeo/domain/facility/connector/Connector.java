/*
 * Models one connector of a facility, with its id, plug type, tariff text and status, plus the
 * tests that ChargePoint builds on: whether it is functional, whether its plug type is active, and
 * whether its id matches a text filter. Two connectors are equal when their ids are equal.
 */
package no.evralia.chargeo.domain.facility.connector;

import android.text.TextUtils;

import java.io.Serializable;

import no.evralia.chargeo.domain.facility.store.PlugTypeMappingStore;
import no.evralia.chargeo.util.MatchMarker;

public class Connector implements Serializable {

    public final String id;
    public final String type;
    public final String tariffDefinition;
    /**
     * Not set by the constructor; ConnectorMarshaller fills this and facilityOperatorLogoUrl
     * afterwards.
     */
    public String facilityName;
    public final ConnectorStatus connectorStatus;
    public String facilityOperatorLogoUrl;

    public Connector(String id, String type, String tariffDefinition, ConnectorStatus connectorStatus) {
        this.id = id;
        this.type = type;
        this.tariffDefinition = tariffDefinition;
        this.connectorStatus = connectorStatus;
    }

    public boolean isFunctional() {
        // a missing status counts as functional
        if (connectorStatus == null) {
            return true;
        }

        // UNAVAILABLE is the only named status that returns false, so FAULTED and UNKNOWN
        // connectors still count as functional.
        switch (connectorStatus) {
            case AVAILABLE:
            case OCCUPIED:
            case RESERVED:
            case FAULTED:
            case UNKNOWN:
                return true;

            case UNAVAILABLE:
            default:
                return false;
        }
    }

    public boolean plugTypeIsActive() {
        // Delegates each call to the static store, keyed by this connector's type; nothing is
        // cached here.
        return PlugTypeMappingStore.connectorPlugTypeIsActive(type);
    }

    @Override
    public String toString() {
        return id;
    }

    public boolean matchesFilter(String filter) {
        // A null or empty filter matches any id, but in either case an inactive plug type makes
        // the result false.
        return (TextUtils.isEmpty(filter) || MatchMarker.textMatchesFilter(id, filter)) && this.plugTypeIsActive();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Connector connector = (Connector) o;

        // Status, type and other fields play no part; a null id throws here.
        return id.equals(connector.id);

    }
}
