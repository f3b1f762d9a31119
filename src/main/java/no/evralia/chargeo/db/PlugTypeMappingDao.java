package no.evralia.chargeo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLUG_TYPE_MAPPING".
*/
public class PlugTypeMappingDao extends AbstractDao<PlugTypeMapping, String> {

    public static final String TABLENAME = "PLUG_TYPE_MAPPING";

    /**
     * Properties of entity PlugTypeMapping.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property FilterName = new Property(0, String.class, "filterName", true, "FILTER_NAME");
        public final static Property Types = new Property(1, String.class, "types", false, "TYPES");
        public final static Property SortIndex = new Property(2, int.class, "sortIndex", false, "SORT_INDEX");
        public final static Property Active = new Property(3, Boolean.class, "active", false, "ACTIVE");
    }


    public PlugTypeMappingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLUG_TYPE_MAPPING\" (" + //
                "\"FILTER_NAME\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: filterName
                "\"TYPES\" TEXT," + // 1: types
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 2: sortIndex
                "\"ACTIVE\" INTEGER);"); // 3: active
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlugTypeMapping entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getFilterName());
 
        String types = entity.getTypes();
        if (types != null) {
            stmt.bindString(2, types);
        }
        stmt.bindLong(3, entity.getSortIndex());
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(4, active ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlugTypeMapping entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getFilterName());
 
        String types = entity.getTypes();
        if (types != null) {
            stmt.bindString(2, types);
        }
        stmt.bindLong(3, entity.getSortIndex());
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(4, active ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    @Override
    public PlugTypeMapping readEntity(Cursor cursor, int offset) {
        PlugTypeMapping entity = new PlugTypeMapping( //
            cursor.getString(offset + 0), // filterName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // types
            cursor.getInt(offset + 2), // sortIndex
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // active
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlugTypeMapping entity, int offset) {
        entity.setFilterName(cursor.getString(offset + 0));
        entity.setTypes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortIndex(cursor.getInt(offset + 2));
        entity.setActive(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(PlugTypeMapping entity, long rowId) {
        return entity.getFilterName();
    }
    
    @Override
    public String getKey(PlugTypeMapping entity) {
        if(entity != null) {
            return entity.getFilterName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlugTypeMapping entity) {
        return entity.getFilterName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
