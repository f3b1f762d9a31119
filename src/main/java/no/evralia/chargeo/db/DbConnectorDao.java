/*
 * Maps DbConnector objects to and from rows of DB_CONNECTOR for greenDAO, keyed by the string id
 * column. Writes go through the two bindValues overloads, which fill the same seven parameters for
 * either statement type. Reads go through readKey and the two readEntity methods, which expect
 * columns in Properties order from a cursor offset. _queryDbChargePoint_Connectors serves
 * DbChargePoint.getConnectors, compiling one shared query on first use.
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
 * DAO for table "DB_CONNECTOR".
*/
public class DbConnectorDao extends AbstractDao<DbConnector, String> {

    public static final String TABLENAME = "DB_CONNECTOR";

    /**
     * Properties of entity DbConnector.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's zero-based position: readEntity reads it at offset plus
         * ordinal, and bindValues binds it at ordinal plus one because SQL parameters count from
         * one.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property TariffDefinition = new Property(2, String.class, "tariffDefinition", false, "TARIFF_DEFINITION");
        public final static Property ChargePointId = new Property(3, String.class, "chargePointId", false, "CHARGE_POINT_ID");
        public final static Property ConnectorStatus = new Property(4, Integer.class, "connectorStatus", false, "CONNECTOR_STATUS");
        public final static Property FacilityName = new Property(5, String.class, "facilityName", false, "FACILITY_NAME");
        public final static Property FacilityOperatorLogoUrl = new Property(6, String.class, "facilityOperatorLogoUrl", false, "FACILITY_OPERATOR_LOGO_URL");
    }

    /**
     * Built lazily under the DAO's lock by _queryDbChargePoint_Connectors and kept for the DAO's
     * lifetime.
     */
    private Query<DbConnector> dbChargePoint_ConnectorsQuery;

    public DbConnectorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on an existing table; with false, SQLite reports an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_CONNECTOR\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"TARIFF_DEFINITION\" TEXT," + // 2: tariffDefinition
                "\"CHARGE_POINT_ID\" TEXT," + // 3: chargePointId
                "\"CONNECTOR_STATUS\" INTEGER," + // 4: connectorStatus
                "\"FACILITY_NAME\" TEXT," + // 5: facilityName
                "\"FACILITY_OPERATOR_LOGO_URL\" TEXT);"); // 6: facilityOperatorLogoUrl
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbConnector entity) {
        // The statement may be reused, so earlier values are cleared first. A parameter left
        // unbound afterwards is NULL, which is how each null field below reaches the database.
        stmt.clearBindings();
 
        // Bound without a null check, since the id is the primary key and the table forbids NULL
        // there.
        stmt.bindString(1, entity.getId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String tariffDefinition = entity.getTariffDefinition();
        if (tariffDefinition != null) {
            stmt.bindString(3, tariffDefinition);
        }
 
        String chargePointId = entity.getChargePointId();
        if (chargePointId != null) {
            stmt.bindString(4, chargePointId);
        }
 
        // The Integer status is bound as a long; a null status skips the bind and stays NULL
        // rather than becoming 0.
        Integer connectorStatus = entity.getConnectorStatus();
        if (connectorStatus != null) {
            stmt.bindLong(5, connectorStatus);
        }
 
        String facilityName = entity.getFacilityName();
        if (facilityName != null) {
            stmt.bindString(6, facilityName);
        }
 
        String facilityOperatorLogoUrl = entity.getFacilityOperatorLogoUrl();
        if (facilityOperatorLogoUrl != null) {
            stmt.bindString(7, facilityOperatorLogoUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbConnector entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String tariffDefinition = entity.getTariffDefinition();
        if (tariffDefinition != null) {
            stmt.bindString(3, tariffDefinition);
        }
 
        String chargePointId = entity.getChargePointId();
        if (chargePointId != null) {
            stmt.bindString(4, chargePointId);
        }
 
        Integer connectorStatus = entity.getConnectorStatus();
        if (connectorStatus != null) {
            stmt.bindLong(5, connectorStatus);
        }
 
        String facilityName = entity.getFacilityName();
        if (facilityName != null) {
            stmt.bindString(6, facilityName);
        }
 
        String facilityOperatorLogoUrl = entity.getFacilityOperatorLogoUrl();
        if (facilityOperatorLogoUrl != null) {
            stmt.bindString(7, facilityOperatorLogoUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    @Override
    public DbConnector readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 3 the id comes from column 3 and the
        // logo URL from column 9. Each nullable column is tested with isNull first, so NULL stays
        // null instead of whatever getString or getInt return for it.
        DbConnector entity = new DbConnector( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tariffDefinition
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chargePointId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // connectorStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // facilityName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // facilityOperatorLogoUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbConnector entity, int offset) {
        // Refills an existing instance in place, with the same positions and null handling as the
        // constructing readEntity.
        entity.setId(cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTariffDefinition(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChargePointId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConnectorStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFacilityName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFacilityOperatorLogoUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DbConnector entity, long rowId) {
        // The key is the string id, not the SQLite row id, so rowId is ignored and the entity's
        // own id is returned.
        return entity.getId();
    }
    
    @Override
    public String getKey(DbConnector entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbConnector entity) {
        // Requires a non-null entity; an entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "connectors" to-many relationship of DbChargePoint. */
    public List<DbConnector> _queryDbChargePoint_Connectors(String chargePointId) {
        // Synchronizing on the DAO compiles the query only once, even when several threads arrive
        // here together first.
        synchronized (this) {
            if (dbChargePoint_ConnectorsQuery == null) {
                QueryBuilder<DbConnector> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which setParameter replaces on
                // every call.
                queryBuilder.where(Properties.ChargePointId.eq(null));
                dbChargePoint_ConnectorsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the parameter cannot
        // disturb a query running elsewhere. For chargePointId cp1 this lists every connector
        // whose CHARGE_POINT_ID is cp1, or an empty list when none match.
        Query<DbConnector> query = dbChargePoint_ConnectorsQuery.forCurrentThread();
        query.setParameter(0, chargePointId);
        return query.list();
    }

}
