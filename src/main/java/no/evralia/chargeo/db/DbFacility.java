/*
 * greenDAO entity stored in the table named facility, holding descriptive fields, JSON text for
 * operator and deviation, and a lazily loaded list of charge points. DbFacilityDao.attachEntity
 * gives each attached instance the DaoSession. getChargePoints then uses that session to load
 * DbChargePoint rows whose facilityId equals this id. A facility created with new and never
 * attached has no session, so that call throws DaoException.
 */
package no.evralia.chargeo.db;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * nameInDb sets the table name to facility instead of one derived from the class name.
 */
@Entity(nameInDb = "facility")
public class DbFacility {
    @Id
    @NotNull
    private String id;
    private String name;
    private String place;
    private String description;
    /**
     * Boxed so a missing coordinate is stored and read back as NULL rather than 0.0.
     */
    private Double lat;
    private Double lng;
    /**
     * Operator as JSON, see OperatorJsonMapper.
     */
    private String operator;
    /**
     * Deviation as JSON, see DeviationJsonMarshaller.
     */
    private String deviation;

    /**
     * Filled on demand; null means not loaded yet, not that the facility has no charge points.
     */
    @ToMany(referencedJoinProperty = "facilityId")
    private List<DbChargePoint> chargePoints;

    /**
     * Not persisted; set through __setDaoSession when DbFacilityDao attaches the entity.
     */
    @Transient
    private transient DaoSession daoSession;

    public DbFacility() {
        // needed by greenDAO
    }

    public DbFacility(@NotNull String id, String name, String place, String description, Double lat, Double lng, String operator, String deviation) {
        this.id = id;
        this.name = name;
        this.place = place;
        this.description = description;
        this.lat = lat;
        this.lng = lng;
        this.operator = operator;
        this.deviation = deviation;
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

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getDeviation() {
        return deviation;
    }

    public void setDeviation(String deviation) {
        this.deviation = deviation;
    }

    /**
     * To-many relationship, resolved on first access (requires an active entity) and cached after
     * that.
     */
    public List<DbChargePoint> getChargePoints() {
        // Once a list is cached it is returned without a query, so charge points inserted later do
        // not show up on this instance.
        if (chargePoints == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbChargePointDao targetDao = daoSession.getDbChargePointDao();
            List<DbChargePoint> chargePointsNew = targetDao._queryDbFacility_ChargePoints(id);
            // The query ran outside the lock, so two threads can both load. Re-checking here keeps
            // whichever list was stored first, and both callers return that one.
            synchronized (this) {
                if (chargePoints == null) {
                    chargePoints = chargePointsNew;
                }
            }
        }
        return chargePoints;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
