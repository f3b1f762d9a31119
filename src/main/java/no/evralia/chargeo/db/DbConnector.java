/*
 * Holds one connector as a greenDAO entity, keyed by a non-null string id. It refers to its charge
 * point through chargePointId and also keeps a type, a tariff text, a status, a facility name and
 * an operator logo url. It implements Serializable, so instances can be written with Java
 * serialization.
 */
package no.evralia.chargeo.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

import java.io.Serializable;

@Entity
public class DbConnector implements Serializable {
    /**
     * The string id is the primary key and must be set before insert, because greenDAO generates
     * only Long keys.
     */
    @Id
    @NotNull
    private String id;
    private String type;
    private String tariffDefinition;
    private String chargePointId;
    /**
     * A boxed Integer, so a missing status can be stored as NULL instead of 0.
     */
    private Integer connectorStatus;
    private String facilityName;
    private String facilityOperatorLogoUrl;

    /**
     * greenDAO uses this no-argument constructor, while the constructor below sets every field in
     * a single call.
     */
    public DbConnector() {
        // needed by greenDAO
    }

    public DbConnector(@NotNull String id, String type, String tariffDefinition, String chargePointId, Integer connectorStatus, String facilityName, String facilityOperatorLogoUrl) {
        this.id = id;
        this.type = type;
        this.tariffDefinition = tariffDefinition;
        this.chargePointId = chargePointId;
        this.connectorStatus = connectorStatus;
        this.facilityName = facilityName;
        this.facilityOperatorLogoUrl = facilityOperatorLogoUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTariffDefinition() {
        return tariffDefinition;
    }

    public void setTariffDefinition(String tariffDefinition) {
        this.tariffDefinition = tariffDefinition;
    }

    public String getChargePointId() {
        return chargePointId;
    }

    public void setChargePointId(String chargePointId) {
        this.chargePointId = chargePointId;
    }

    public Integer getConnectorStatus() {
        return connectorStatus;
    }

    public void setConnectorStatus(Integer connectorStatus) {
        this.connectorStatus = connectorStatus;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getFacilityOperatorLogoUrl() {
        return facilityOperatorLogoUrl;
    }

    public void setFacilityOperatorLogoUrl(String facilityOperatorLogoUrl) {
        this.facilityOperatorLogoUrl = facilityOperatorLogoUrl;
    }
}
