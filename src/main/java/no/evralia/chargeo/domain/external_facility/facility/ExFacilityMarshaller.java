/*
 * Moves external facility data between three shapes: transport objects from the server, database
 * rows and the ExFacility domain model. On the save path, charge points are collapsed into a count
 * plus a JSON map of connector type to occurrences, and the operator into JSON; on the load path
 * those JSON strings are decoded back. Charge point details are not kept, so domain objects come
 * back with an empty chargePoints list.
 */
package no.evralia.chargeo.domain.external_facility.facility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import no.evralia.chargeo.db.DbExFacility;
import no.evralia.chargeo.domain.external_facility.connectors.ExConnectorMapper;
import no.evralia.chargeo.domain.facility.operator.OperatorJsonMapper;
import no.evralia.chargeo.transport.TExChargePoint;
import no.evralia.chargeo.transport.TExConnector;
import no.evralia.chargeo.transport.TExFacility;

public final class ExFacilityMarshaller {

    public static ExFacility fromDbToDomain(DbExFacility externalFacility) {
        ExFacility facility = new ExFacility();
        facility.id = externalFacility.getId();
        facility.name = externalFacility.getName();
        facility.place = externalFacility.getPlace();
        facility.lat = externalFacility.getLat();
        facility.lng = externalFacility.getLng();
        facility.distance = externalFacility.getDistance();
        facility.description = externalFacility.getDescription();
        facility.operator  = OperatorJsonMapper.tExJsonToOperator(externalFacility.getOperator());
        facility.chargePointCount = externalFacility.getChargePointCount();
        facility.connectorCollection = ExConnectorMapper.jsonToConnectorCollection(externalFacility.getConnectors());
        // An empty list rather than null lets inherited Facility loops over chargePoints finish
        // with zero or empty results.
        facility.chargePoints = Collections.emptyList();
        return facility;
    }

    /**
     * A null array yields an empty list, so a save with no data writes no rows.
     */
    public static List<DbExFacility> fromTransportToDb(TExFacility[] externalTransports) {
        List<DbExFacility> externalFacilityList = new ArrayList<>();
        if (externalTransports != null) {
            for(TExFacility exTransportItem : externalTransports) {
                DbExFacility exFacilityItem = fromTransportToDb(exTransportItem);
                externalFacilityList.add(exFacilityItem);
            }
        }
        return externalFacilityList;
    }

    private static DbExFacility fromTransportToDb(TExFacility exTransport) {
        DbExFacility dbFacility = new DbExFacility();
        dbFacility.setId(exTransport.id);
        dbFacility.setName(exTransport.name);
        dbFacility.setPlace(exTransport.place);
        dbFacility.setLat(exTransport.lat);
        dbFacility.setLng(exTransport.lng);
        dbFacility.setDistance(exTransport.distance);
        // This counts charge points, not connectors; a null array counts as 0.
        int chargePointCount = exTransport.chargePoints != null ? exTransport.chargePoints.length: 0;
        dbFacility.setChargePointCount(chargePointCount);
        dbFacility.setConnectors(ExConnectorMapper.fromTransportToJson(exTransport.chargePoints));
        dbFacility.setDescription(exTransport.description);
        dbFacility.setOperator(OperatorJsonMapper.fromTransportToJson(exTransport.operator));
        return dbFacility;
    }

    /**
     * Counts connectors per type across all charge points; a null or empty array gives an empty
     * map, never null.
     */
    public static HashMap<String, Integer> fromTransportToMap(TExChargePoint[] chargePoints) {
        HashMap<String, Integer> connectorMap = new HashMap<>();
        if (chargePoints != null && chargePoints.length > 0) {
            for(TExChargePoint point : chargePoints) {
                for(TExConnector connector : point.connectors) {
                    putConnectorTypeInMap(connectorMap, connector.type);
                }
            }
        }
        return connectorMap;
    }

    /**
     * Increments the count for an existing key or starts it at 1, e.g. types A, A, B give {A=2,
     * B=1}; a null type is counted under the null key, which HashMap allows.
     */
    private static void putConnectorTypeInMap(HashMap<String, Integer> connectorMap, String connectorType) {
        if (connectorMap.containsKey(connectorType)) {
            int count = connectorMap.get(connectorType);
            connectorMap.put(connectorType, count + 1);
        } else {
            connectorMap.put(connectorType, 1);
        }
    }
}
