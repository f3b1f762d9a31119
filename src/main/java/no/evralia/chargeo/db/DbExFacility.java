/*
 * greenDAO entity for one row of DB_EX_FACILITY: a flat record with no relations and no session,
 * so instances can be built or read without any DAO attached. Coordinates and distance are boxed
 * Doubles, so missing values stay null. chargePointCount is a primitive int that is 0 when never
 * set and maps to a NOT NULL column. connectors and operator hold JSON text that this class stores
 * without parsing.
 */
package no.evralia.chargeo.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * No nameInDb is given, and DbExFacilityDao declares the table as DB_EX_FACILITY.
 */
@Entity
public class DbExFacility {
    /**
     * DbExFacilityDao binds this without a null check and returns it as the key after insert, so
     * it must be set before insert.
     */
    @Id
    @NotNull
    private String id;
    private String name;
    private String place;
    private String description;
    private Double lat;
    private Double lng;
    private Double distance;
    private int chargePointCount;
    /**
     * Connector count per plug type as JSON, see ExConnectorMapper.
     */
    private String connectors;
    /**
     * Operator as JSON, see OperatorJsonMapper.
     */
    private String operator;

    public DbExFacility() {
        // needed by greenDAO
    }

    /**
     * Argument order matches the column order DbExFacilityDao.readEntity passes in.
     */
    public DbExFacility(@NotNull String id, String name, String place, String description, Double lat, Double lng, Double distance, int chargePointCount, String connectors, String operator) {
        this.id = id;
        this.name = name;
        this.place = place;
        this.description = description;
        this.lat = lat;
        this.lng = lng;
        this.distance = distance;
        this.chargePointCount = chargePointCount;
        this.connectors = connectors;
        this.operator = operator;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public int getChargePointCount() {
        return chargePointCount;
    }

    public void setChargePointCount(int chargePointCount) {
        this.chargePointCount = chargePointCount;
    }

    public String getConnectors() {
        return connectors;
    }

    public void setConnectors(String connectors) {
        this.connectors = connectors;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
