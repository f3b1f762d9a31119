/*
 * Reads and writes DbExFacility rows in DB_EX_FACILITY for greenDAO, keyed by the string id. The
 * two bindValues overloads turn an entity into ten positional parameters, and readKey and the two
 * readEntity methods turn cursor columns back into an entity, both in Properties order. It
 * overrides no attachEntity and keeps no session, since the entity has no relations to resolve.
 */
package no.evralia.chargeo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_EX_FACILITY".
*/
public class DbExFacilityDao extends AbstractDao<DbExFacility, String> {

    public static final String TABLENAME = "DB_EX_FACILITY";

    /**
     * Properties of entity DbExFacility.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key column, which bindValues writes to parameter 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Place = new Property(2, String.class, "place", false, "PLACE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Lat = new Property(4, Double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(5, Double.class, "lng", false, "LNG");
        public final static Property Distance = new Property(6, Double.class, "distance", false, "DISTANCE");
        /**
         * Declared as int.class: the column is NOT NULL, and binding and reading skip the null
         * checks the other columns get.
         */
        public final static Property ChargePointCount = new Property(7, int.class, "chargePointCount", false, "CHARGE_POINT_COUNT");
        public final static Property Connectors = new Property(8, String.class, "connectors", false, "CONNECTORS");
        public final static Property Operator = new Property(9, String.class, "operator", false, "OPERATOR");
    }


    public DbExFacilityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes creation a no-op when DB_EX_FACILITY already exists; false lets
        // SQLite raise an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, since readEntity reads by position
        // rather than by name.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_EX_FACILITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PLACE\" TEXT," + // 2: place
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"LAT\" REAL," + // 4: lat
                "\"LNG\" REAL," + // 5: lng
                "\"DISTANCE\" REAL," + // 6: distance
                "\"CHARGE_POINT_COUNT\" INTEGER NOT NULL ," + // 7: chargePointCount
                "\"CONNECTORS\" TEXT," + // 8: connectors
                "\"OPERATOR\" TEXT);"); // 9: operator
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbExFacility entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is stored as NULL, and no value from an earlier entity carries into this row.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(3, place);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        // Boxed Doubles are unboxed only after the null check, because unboxing a null one would
        // throw.
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(5, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(6, lng);
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(7, distance);
        }
        // Always bound, so the NOT NULL column receives 0 for a facility whose count was never
        // set.
        stmt.bindLong(8, entity.getChargePointCount());
 
        String connectors = entity.getConnectors();
        if (connectors != null) {
            stmt.bindString(9, connectors);
        }
 
        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(10, operator);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbExFacility entity) {
        // Mirror of the overload above for Android's SQLiteStatement; positions 1 to 10 must stay
        // identical in both.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(3, place);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(5, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(6, lng);
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(7, distance);
        }
        stmt.bindLong(8, entity.getChargePointCount());
 
        String connectors = entity.getConnectors();
        if (connectors != null) {
            stmt.bindString(9, connectors);
        }
 
        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(10, operator);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at position offset.
        return cursor.getString(offset + 0);
    }    

    @Override
    public DbExFacility readEntity(Cursor cursor, int offset) {
        // With offset 0 the id comes from column 0 and operator from column 9. chargePointCount is
        // read with getInt directly because its column cannot be NULL. Every other nullable column
        // is tested with isNull, so NULL coordinates or distance stay null instead of becoming a
        // number.
        DbExFacility entity = new DbExFacility( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // place
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // lat
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // lng
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // distance
            cursor.getInt(offset + 7), // chargePointCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // connectors
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // operator
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbExFacility entity, int offset) {
        // Overwrites every field of an existing instance from the row, including the id, using the
        // same positions as the other readEntity.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlace(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLat(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLng(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setDistance(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setChargePointCount(cursor.getInt(offset + 7));
        entity.setConnectors(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOperator(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DbExFacility entity, long rowId) {
        // The string id is the key, so the SQLite rowId from the insert is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(DbExFacility entity) {
        // Tolerates a null entity by returning a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbExFacility entity) {
        // Needs a non-null entity; a facility with a null id is treated as unkeyed.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
