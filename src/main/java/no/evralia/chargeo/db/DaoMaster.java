/*
 * Registers the five DAO classes under schema version 2, creates their tables and hands out
 * DaoSession objects built from the registered configs. OpenHelper passes SCHEMA_VERSION to the
 * platform open helper. That helper compares it with the version stored in the database file to
 * choose between creating the tables and upgrading them.
 */
package no.evralia.chargeo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value sends existing databases through onUpgrade in DatabaseOpenHelper the next
     * time they are opened.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DbExFacilityDao.createTable(db, ifNotExists);
        DbFacilityDao.createTable(db, ifNotExists);
        PlugTypeMappingDao.createTable(db, ifNotExists);
        DbChargePointDao.createTable(db, ifNotExists);
        DbConnectorDao.createTable(db, ifNotExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate only runs for a brand-new database. An
            // existing table would make the CREATE statement fail.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later looks up by DAO class. A
        // class that is not registered here makes that lookup return null, and the session
        // constructor then fails.
        registerDaoClass(DbExFacilityDao.class);
        registerDaoClass(DbFacilityDao.class);
        registerDaoClass(PlugTypeMappingDao.class);
        registerDaoClass(DbChargePointDao.class);
        registerDaoClass(DbConnectorDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches entities within this session, so loading the same key twice returns
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
