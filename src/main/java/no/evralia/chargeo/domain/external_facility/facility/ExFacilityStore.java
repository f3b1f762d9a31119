/*
 * Persists external facilities through a DAO and reads them back as ExFacility domain objects via
 * ExFacilityMarshaller. It also keeps an on/off flag for the feature in the default
 * SharedPreferences. Writes insert or replace rows by key inside one transaction, and reads query
 * every row.
 */
package no.evralia.chargeo.domain.external_facility.facility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.db.DatabaseSessionProvider;
import no.evralia.chargeo.db.DbExFacility;
import no.evralia.chargeo.db.DbExFacilityDao;
import no.evralia.chargeo.transport.TExFacility;

public class ExFacilityStore {

    private static DbExFacilityDao dao;
    /**
     * Fetched once from the database session and cached in a static field, so the session must be
     * available on first use.
     */
    private static DbExFacilityDao getDao() {
        if (dao == null) {
            dao = DatabaseSessionProvider.getSession().getDbExFacilityDao();
        }
        return dao;
    }

    public static List<ExFacility> loadAll() {
        List<DbExFacility> dbFacilities = loadAllDb();
        return toDomain(dbFacilities);
    }

    public static void saveAllFromTransport(TExFacility[] externalFacilities) {
        List<DbExFacility> dbFacilities = ExFacilityMarshaller.fromTransportToDb(externalFacilities);
        DbExFacilityDao dbExFacilityDao = getDao();
        dbExFacilityDao.insertOrReplaceInTx(dbFacilities);
    }

    private static List<DbExFacility> loadAllDb() {
        DbExFacilityDao dbExFacilityDao = getDao();
        return dbExFacilityDao.queryBuilder().listLazy();
    }

    private static List<ExFacility> toDomain(List<DbExFacility> dbItems) {
        List<ExFacility> exFacilities = new ArrayList<>();
        for (int i = 0; i < dbItems.size(); i++) {
            exFacilities.add(ExFacilityMarshaller.fromDbToDomain(dbItems.get(i)));
        }
        return exFacilities;
    }

    public static void setEnabled(boolean enabled) {
        // apply writes asynchronously; isEnabled returns false until this has been called with
        // true.
        getSharedPrefs().edit().putBoolean("EX_FACILITIES_ENABLED", enabled).apply();
    }

    public static boolean isEnabled() {
        return getSharedPrefs().getBoolean("EX_FACILITIES_ENABLED", false);
    }

    private static SharedPreferences getSharedPrefs() {
        Context context = ChargeoApplication.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
