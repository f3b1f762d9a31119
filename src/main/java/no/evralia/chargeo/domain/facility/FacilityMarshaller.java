package no.evralia.chargeo.domain.facility;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.charging.remote.DiscountMarshaller;
import no.evralia.chargeo.db.DbFacility;
import no.evralia.chargeo.domain.facility.amenity.AmenityMarshaller;
import no.evralia.chargeo.domain.facility.chargepoint.ChargePoint;
import no.evralia.chargeo.domain.facility.chargepoint.ChargePointMarshaller;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.facility.connector.ConnectorStatus;
import no.evralia.chargeo.domain.facility.deviation.DeviationJsonMarshaller;
import no.evralia.chargeo.domain.facility.deviation.DeviationMarshaller;
import no.evralia.chargeo.domain.facility.operator.OperatorJsonMapper;
import no.evralia.chargeo.domain.facility.operator.OperatorMarshaller;
import no.evralia.chargeo.transport.TChargePoint;
import no.evralia.chargeo.transport.TConnector;
import no.evralia.chargeo.transport.TFacility;

public class FacilityMarshaller {

    /**
     * A null array gives an empty list.
     */
    public static List<Facility> fromTransport(TFacility[] transportFacilities) {
        List<Facility> facilities = new ArrayList<>();
        if (transportFacilities != null) {
            for (TFacility transportFacility : transportFacilities) {
                facilities.add(fromTransport(transportFacility));
            }
        }
        return facilities;
    }

    /**
     * Missing amenities and discounts stay null: a non-null discount list shows the discount badge
     * in the facility list.
     */
    private static Facility fromTransport(TFacility transport) {
        Facility facility = new Facility();
        facility.id = transport.id;
        facility.name = transport.name;
        facility.place = transport.place;
        facility.lat = transport.lat;
        facility.lng = transport.lng;
        facility.description = transport.description;
        facility.chargePoints = chargePointsFromTransport(transport.chargePoints);
        facility.operator = transport.operator != null ? OperatorMarshaller.fromTransport(transport.operator) : null;
        facility.deviation = DeviationMarshaller.fromTransport(transport.deviation);
        facility.amenities = transport.amenities != null ? AmenityMarshaller.toAmenities(transport.amenities) : null;
        facility.discounts = transport.discounts != null ? DiscountMarshaller.toDiscounts(transport.discounts) : null;
        return facility;
    }

    private static List<ChargePoint> chargePointsFromTransport(TChargePoint[] transportChargePoints) {
        List<ChargePoint> chargePoints = new ArrayList<>();
        if (transportChargePoints != null) {
            for (TChargePoint transportChargePoint : transportChargePoints) {
                chargePoints.add(new ChargePoint(transportChargePoint.id, connectorsFromTransport(transportChargePoint.connectors)));
            }
        }
        return chargePoints;
    }

    private static List<Connector> connectorsFromTransport(TConnector[] transportConnectors) {
        List<Connector> connectors = new ArrayList<>();
        if (transportConnectors != null) {
            for (TConnector transportConnector : transportConnectors) {
                ConnectorStatus status = transportConnector.status != null ? ConnectorStatus.valueOf(transportConnector.status.name()) : null;
                connectors.add(new Connector(transportConnector.id, transportConnector.type, transportConnector.tariffDefinition, status));
            }
        }
        return connectors;
    }

    /**
     * Charge points are stored on their own, see FacilityStore; amenities and discounts are not
     * stored.
     */
    public static DbFacility fromDomainToDb(Facility facility) {
        DbFacility dbFacility = new DbFacility();
        dbFacility.setId(facility.id);
        dbFacility.setName(facility.name);
        dbFacility.setPlace(facility.place);
        dbFacility.setDescription(facility.description);
        dbFacility.setLat(facility.lat);
        dbFacility.setLng(facility.lng);
        dbFacility.setOperator(OperatorJsonMapper.operatorToJson(facility.operator));
        dbFacility.setDeviation(DeviationJsonMarshaller.deviationToJson(facility.deviation));
        return dbFacility;
    }

    public static Facility fromDbToDomain(DbFacility dbFacility) {
        Facility facility = new Facility();
        facility.id = dbFacility.getId();
        facility.name = dbFacility.getName();
        facility.place = dbFacility.getPlace();
        facility.lat = dbFacility.getLat();
        facility.lng = dbFacility.getLng();
        facility.description = dbFacility.getDescription();
        // jsonToOperator throws on null, and most facilities have no other operator.
        facility.operator = dbFacility.getOperator() != null ? OperatorJsonMapper.jsonToOperator(dbFacility.getOperator()) : null;
        facility.deviation = DeviationJsonMarshaller.jsonToDeviation(dbFacility.getDeviation());
        facility.chargePoints = ChargePointMarshaller.toDomain(dbFacility.getChargePoints());
        return facility;
    }
}
