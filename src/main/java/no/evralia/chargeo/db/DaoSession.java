/*
 * Holds one DAO per table for a single session. Each DAO is built from this session's own copy of
 * the master's config, so its identity cache belongs to this session alone. The constructor first
 * clones each config and sets its scope type. It then builds the DAOs with this session as their
 * owner and registers each DAO under its entity class. That registration lets the inherited
 * entity-based calls, such as insert or load, find the right DAO.
 */
package no.evralia.chargeo.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbExFacilityDaoConfig;
    private final DaoConfig dbFacilityDaoConfig;
    private final DaoConfig plugTypeMappingDaoConfig;
    private final DaoConfig dbChargePointDaoConfig;
    private final DaoConfig dbConnectorDaoConfig;

    private final DbExFacilityDao dbExFacilityDao;
    private final DbFacilityDao dbFacilityDao;
    private final PlugTypeMappingDao plugTypeMappingDao;
    private final DbChargePointDao dbChargePointDao;
    private final DbConnectorDao dbConnectorDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps identity caches from being shared between sessions opened on the same
        // DaoMaster. If DaoMaster did not register the class, get returns null and clone throws a
        // NullPointerException.
        dbExFacilityDaoConfig = daoConfigMap.get(DbExFacilityDao.class).clone();
        dbExFacilityDaoConfig.initIdentityScope(type);

        dbFacilityDaoConfig = daoConfigMap.get(DbFacilityDao.class).clone();
        dbFacilityDaoConfig.initIdentityScope(type);

        plugTypeMappingDaoConfig = daoConfigMap.get(PlugTypeMappingDao.class).clone();
        plugTypeMappingDaoConfig.initIdentityScope(type);

        dbChargePointDaoConfig = daoConfigMap.get(DbChargePointDao.class).clone();
        dbChargePointDaoConfig.initIdentityScope(type);

        dbConnectorDaoConfig = daoConfigMap.get(DbConnectorDao.class).clone();
        dbConnectorDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready. Each DAO receives this session, so
        // entities it loads can be attached to the session.
        dbExFacilityDao = new DbExFacilityDao(dbExFacilityDaoConfig, this);
        dbFacilityDao = new DbFacilityDao(dbFacilityDaoConfig, this);
        plugTypeMappingDao = new PlugTypeMappingDao(plugTypeMappingDaoConfig, this);
        dbChargePointDao = new DbChargePointDao(dbChargePointDaoConfig, this);
        dbConnectorDao = new DbConnectorDao(dbConnectorDaoConfig, this);

        // Registration maps each entity class to its DAO. Without it, the entity-based methods
        // inherited from AbstractDaoSession cannot resolve a DAO for that class.
        registerDao(DbExFacility.class, dbExFacilityDao);
        registerDao(DbFacility.class, dbFacilityDao);
        registerDao(PlugTypeMapping.class, plugTypeMappingDao);
        registerDao(DbChargePoint.class, dbChargePointDao);
        registerDao(DbConnector.class, dbConnectorDao);
    }

    public DbExFacilityDao getDbExFacilityDao() {
        return dbExFacilityDao;
    }

    public DbFacilityDao getDbFacilityDao() {
        return dbFacilityDao;
    }

    public PlugTypeMappingDao getPlugTypeMappingDao() {
        return plugTypeMappingDao;
    }

    public DbChargePointDao getDbChargePointDao() {
        return dbChargePointDao;
    }

    public DbConnectorDao getDbConnectorDao() {
        return dbConnectorDao;
    }

}
