/*
 * Keeps the plug-type filter mappings in the local database and answers whether a connector's plug
 * type belongs to an active filter. Each mapping has a filter name, a sort index, its plug types
 * as one text value and an Active flag. When mappings are replaced from transport data, each
 * filter's Active flag is carried over by filter name before the table is cleared. Rows whose flag
 * is null count as active.
 */
package no.evralia.chargeo.domain.facility.store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import no.evralia.chargeo.db.DatabaseSessionProvider;
import no.evralia.chargeo.db.PlugTypeMapping;
import no.evralia.chargeo.db.PlugTypeMappingDao;
import no.evralia.chargeo.transport.TPlugTypeMapping;
import no.evralia.chargeo.util.FromArrayUtil;
import no.evralia.chargeo.util.PartnerUtil;

public class PlugTypeMappingStore {

    private static PlugTypeMappingDao dbPlugTypeMappingDao;

    /**
     * Caches the DAO from the database session on first use.
     */
    private static PlugTypeMappingDao getDao() {
        if (dbPlugTypeMappingDao == null) {
            dbPlugTypeMappingDao = DatabaseSessionProvider.getSession().getPlugTypeMappingDao();
        }
        return dbPlugTypeMappingDao;
    }

    public static List<PlugTypeMapping> getAll() {
        return getDao().queryBuilder().orderAsc(PlugTypeMappingDao.Properties.SortIndex).list();
    }

    public static boolean connectorPlugTypeIsActive(String connectorPlugType) {
        // When the Bilkraft partner check passes, every plug type counts as active and the
        // database is not read.
        if (PartnerUtil.isBilkraft()) {
            return true;
        }
        // The active types are recomputed from the database on each call. For example, active
        // types ["Type2"] and connector "TYPE2" give true.
        for (String activePlugType : getActivePlugTypes()) {
            if (activePlugType.toLowerCase().equals(connectorPlugType.toLowerCase())) { // case-insensitive match
                return true;
            }
        }
        return false;
    }

    /**
     * A set removes duplicates, so a type listed under two active filters appears once. The order
     * of the returned list is not defined.
     */
    private static List<String> getActivePlugTypes() {
        Set<String> uniquePlugTypes = new HashSet<>();

        for (PlugTypeMapping mapping : getActivePlugTypeMappings()) {
            uniquePlugTypes.addAll(FromArrayUtil.toStringList(mapping.getTypes()));
        }
        return new ArrayList<>(uniquePlugTypes);
    }



    private static List<PlugTypeMapping> getActivePlugTypeMappings() {
        // A mapping counts as active when its Active column equals 1 or has never been set.
        return getDao().queryBuilder().whereOr(PlugTypeMappingDao.Properties.Active.eq(1L), PlugTypeMappingDao.Properties.Active.isNull()).list();
    }

    public static void save(TPlugTypeMapping[] transportMapping) {
        List<PlugTypeMapping> dbMappings = fromTransportMappings(transportMapping);
        // The old flags must be read before deleteAll runs, or every incoming mapping would lose
        // its flag. Filters that are no longer sent are dropped with the old rows.
        keepActiveFieldFromExistingMappings(dbMappings);
        getDao().deleteAll();
        save(dbMappings);
    }

    private static void keepActiveFieldFromExistingMappings(List<PlugTypeMapping> dbMappings) {
        Map<String, Boolean> activeForExistingMappings = getActiveForAllCurrentPlugTypeMappings();
        for (PlugTypeMapping newMapping : dbMappings) {
            // Map.get gives null for a filter name that was not stored before. For example, a new
            // "CCS" filter gets a null flag and so starts out active.
            newMapping.setActive(activeForExistingMappings.get(newMapping.getFilterName()));
        }
    }

    private static Map<String, Boolean> getActiveForAllCurrentPlugTypeMappings() {
        Map<String, Boolean> activeState = new HashMap<>();
        // If two rows share a filter name, the later one in sort order decides its flag.
        for (PlugTypeMapping currentMapping : getAll())  {
            activeState.put(currentMapping.getFilterName(), currentMapping.isActive());
        }
        return activeState;
    }

    private static void save(List<PlugTypeMapping> dbMappings) {
        // All rows are written in a single transaction, replacing rows with the same key.
        getDao().insertOrReplaceInTx(dbMappings);
    }

    /**
     * Inserts or replaces one mapping on its own, outside any batch.
     */
    public static void save(PlugTypeMapping mapping) {
        getDao().insertOrReplace(mapping);
    }

    private static List<PlugTypeMapping> fromTransportMappings(TPlugTypeMapping[] transportMapping) {
        // A null or empty array yields no mappings, so save(TPlugTypeMapping[]) then just clears
        // the table.
        if (transportMapping == null || transportMapping.length == 0) {
            return Collections.emptyList();
        }

        ArrayList<PlugTypeMapping> plugTypeMappings = new ArrayList<>();
        // The array position becomes the sort index, so getAll returns mappings in the order of
        // the incoming array.
        for (int index = 0; index < transportMapping.length; index++) {
            plugTypeMappings.add(fromTransportPlugTypeMapping(index, transportMapping[index]));
        }
        return plugTypeMappings;
    }

    private static PlugTypeMapping fromTransportPlugTypeMapping(int sortIndex, TPlugTypeMapping tPlugTypeMapping) {
        PlugTypeMapping plugTypeMapping = new PlugTypeMapping();
        plugTypeMapping.setSortIndex(sortIndex);
        plugTypeMapping.setFilterName(tPlugTypeMapping.filterName);
        // Types are stored as the text from Arrays.toString. For example, {"Type2","CCS"} becomes
        // "[Type2, CCS]".
        String typesText = Arrays.toString(tPlugTypeMapping.types);
        plugTypeMapping.setTypes(typesText);
        return plugTypeMapping;
    }

    public static PlugTypeMapping load(String filterName) {
        // Returns the row with this filter name, or null when no row matches.
        return getDao().queryBuilder().where(PlugTypeMappingDao.Properties.FilterName.eq(filterName)).unique();
    }

    /**
     * True when no active mapping lists any plug type, including when the table is empty.
     */
    public static boolean noActivePlugTypes() {
        return getActivePlugTypes().isEmpty();
    }
}
