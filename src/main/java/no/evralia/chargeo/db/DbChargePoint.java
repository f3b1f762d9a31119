/*
 * greenDAO entity for a charge point row keyed by a string id, with an indexed facilityId that
 * DbFacility joins on to build its chargePoints list. Its connectors list is loaded lazily from
 * DbConnectorDao through the session stored by __setDaoSession. getConnectors works only after
 * that session is set and otherwise throws DaoException.
 */
package no.evralia.chargeo.db;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

@Entity
public class DbChargePoint {
    @Id
    @NotNull
    private String id;
    @Index
    private String facilityId;

    /**
     * Matches connector rows whose CHARGE_POINT_ID equals this id and stays null until the first
     * getConnectors call.
     */
    @ToMany(referencedJoinProperty = "chargePointId")
    private List<DbConnector> connectors;

    @Transient
    private transient DaoSession daoSession;

    public DbChargePoint() {
        // needed by greenDAO
    }

    public DbChargePoint(@NotNull String id, String facilityId) {
        this.id = id;
        this.facilityId = facilityId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    /**
     * To-many relationship, resolved on first access (requires an active entity) and cached after
     * that.
     */
    public List<DbConnector> getConnectors() {
        // The check outside the lock lets cached reads skip locking. This code never clears the
        // list, so connectors added later stay invisible on this instance.
        if (connectors == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbConnectorDao targetDao = daoSession.getDbConnectorDao();
            List<DbConnector> connectorsNew = targetDao._queryDbChargePoint_Connectors(id);
            synchronized (this) {
                if (connectors == null) {
                    connectors = connectorsNew;
                }
            }
        }
        return connectors;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
