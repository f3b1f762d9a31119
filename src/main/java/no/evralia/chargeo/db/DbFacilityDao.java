/*
 * Maps DbFacility objects to rows of the table named facility for greenDAO, keyed by the string
 * id. bindValues writes the eight columns as positional parameters, and readKey and the readEntity
 * methods read them back by position from a cursor offset. It also keeps the DaoSession it was
 * built with and gives it to each entity it attaches. That session is what lets
 * DbFacility.getChargePoints query DbChargePointDao later.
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
 * DAO for table "facility".
*/
public class DbFacilityDao extends AbstractDao<DbFacility, String> {

    public static final String TABLENAME = "facility";

    /**
     * Properties of entity DbFacility.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give each column's position: readEntity reads column offset plus ordinal, and
         * bindValues binds parameter ordinal plus one.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Place = new Property(2, String.class, "place", false, "PLACE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Lat = new Property(4, Double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(5, Double.class, "lng", false, "LNG");
        public final static Property Operator = new Property(6, String.class, "operator", false, "OPERATOR");
        public final static Property Deviation = new Property(7, String.class, "deviation", false, "DEVIATION");
    }

    /**
     * Kept here as well as in the base class so attachEntity can pass it to entities.
     */
    private DaoSession daoSession;

    public DbFacilityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Prefixes IF NOT EXISTS when ifNotExists is true, so an existing facility table is left
        // alone; otherwise creating it twice fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"facility\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PLACE\" TEXT," + // 2: place
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"LAT\" REAL," + // 4: lat
                "\"LNG\" REAL," + // 5: lng
                "\"OPERATOR\" TEXT," + // 6: operator
                "\"DEVIATION\" TEXT);"); // 7: deviation
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbFacility entity) {
        // Resets all parameters to NULL before binding, so each null field skipped below is
        // written as NULL and nothing from the previous entity remains.
        stmt.clearBindings();
 
        // Bound unconditionally; as the NOT NULL primary key, the id must be set before insert or
        // update.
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
 
        // The null check comes before unboxing, since unboxing a null Double for bindDouble would
        // throw.
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(5, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(6, lng);
        }
 
        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(7, operator);
        }
 
        // Deviation goes last at parameter 8, matching ordinal 7 and the final column of
        // createTable.
        String deviation = entity.getDeviation();
        if (deviation != null) {
            stmt.bindString(8, deviation);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbFacility entity) {
        // Same layout as the DatabaseStatement overload; any column change has to be made in both.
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
 
        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(7, operator);
        }
 
        String deviation = entity.getDeviation();
        if (deviation != null) {
            stmt.bindString(8, deviation);
        }
    }

    @Override
    protected final void attachEntity(DbFacility entity) {
        // The base attach runs first, then the session is stored on the entity. Without this
        // second step, getChargePoints on a loaded facility would throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    @Override
    public DbFacility readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset plus 7; for offset 2 the id is column 2 and
        // deviation is column 9. Each nullable column is tested with isNull, so NULL stays null.
        DbFacility entity = new DbFacility( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // place
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // lat
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // lng
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // operator
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // deviation
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbFacility entity, int offset) {
        // Refreshes an existing instance field by field, leaving its cached chargePoints list
        // untouched.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlace(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLat(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLng(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setOperator(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DbFacility entity, long rowId) {
        // Keys are string ids, not SQLite row ids, so the insert's rowId is ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(DbFacility entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbFacility entity) {
        // Expects a non-null entity and treats one without an id as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
