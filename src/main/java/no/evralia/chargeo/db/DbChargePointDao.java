/*
 * Maps DbChargePoint entities to rows of DB_CHARGE_POINT, keyed by a string id, with a nullable
 * and indexed facility id. Rows are written by binding entity fields into prepared statements.
 * They are read back column by column from a cursor offset. The column order in createTable,
 * Properties, the bind methods and readEntity must therefore stay the same. The DAO also answers
 * the lookup of all charge points that share a facility id.
 */
package no.evralia.chargeo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DB_CHARGE_POINT".
*/
public class DbChargePointDao extends AbstractDao<DbChargePoint, String> {

    public static final String TABLENAME = "DB_CHARGE_POINT";

    /**
     * Properties of entity DbChargePoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal that the cursor and bind code rely on. Only Id
         * is marked as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FacilityId = new Property(1, String.class, "facilityId", false, "FACILITY_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on first use and then copied for each calling thread.
     */
    private Query<DbChargePoint> dbFacility_ChargePointsQuery;
    
    public DbChargePointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the table and index statements do nothing when the objects already
        // exist. The index on FACILITY_ID serves the per-facility lookup below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_CHARGE_POINT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"FACILITY_ID\" TEXT);"); // 1: facilityId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DB_CHARGE_POINT_FACILITY_ID ON \"DB_CHARGE_POINT\"" +
                " (\"FACILITY_ID\" ASC);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbChargePoint entity) {
        // Clearing first matters because a null facilityId is skipped. The unbound parameter 2
        // then writes NULL instead of a value left over from the previous entity.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(2, facilityId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbChargePoint entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(2, facilityId);
        }
    }

    @Override
    protected final void attachEntity(DbChargePoint entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    @Override
    public DbChargePoint readEntity(Cursor cursor, int offset) {
        // Column offset+1 is checked for NULL, so a missing facility id reads back as null and not
        // as a string.
        DbChargePoint entity = new DbChargePoint( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // facilityId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbChargePoint entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setFacilityId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DbChargePoint entity, long rowId) {
        // The key is the string id set by the caller, so the SQLite row id is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(DbChargePoint entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbChargePoint entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "chargePoints" to-many relationship of DbFacility. */
    public List<DbChargePoint> _queryDbFacility_ChargePoints(String facilityId) {
        synchronized (this) {
            // The check runs under the DAO's lock, so concurrent first calls build only one query.
            // The null in eq is a placeholder that setParameter replaces.
            if (dbFacility_ChargePointsQuery == null) {
                QueryBuilder<DbChargePoint> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FacilityId.eq(null));
                dbFacility_ChargePointsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting parameter 0
        // does not affect callers on other threads.
        Query<DbChargePoint> query = dbFacility_ChargePointsQuery.forCurrentThread();
        query.setParameter(0, facilityId);
        return query.list();
    }

}
