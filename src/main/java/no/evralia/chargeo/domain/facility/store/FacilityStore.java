/*
 * Persists facilities and their charge points in the local database and reads facilities back as
 * domain objects. A save replaces the whole facility table: each facility becomes a database row,
 * and its charge points are collected and tagged with the facility id. The charge points are then
 * handed to ChargePointStore once every facility row is written.
 */
package no.evralia.chargeo.domain.facility.store;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.db.DatabaseSessionProvider;
import no.evralia.chargeo.db.DbFacility;
import no.evralia.chargeo.db.DbFacilityDao;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.FacilityMarshaller;
import no.evralia.chargeo.domain.facility.chargepoint.ChargePointMarshaller;
import no.evralia.chargeo.domain.facility.chargepoint.ChargePointStore;

public class FacilityStore {

    private static DbFacilityDao dao;

    /**
     * The DAO is taken from the session on first use and cached in a static field for every later
     * call.
     */
    private static DbFacilityDao getDao() {
        if (dao == null) {
            dao = DatabaseSessionProvider.getSession().getDbFacilityDao();
        }
        return dao;
    }

    public static void saveAllFromDomain(List<Facility> list) {
        // A null list leaves stored data untouched, while an empty list still clears the facility
        // table.
        if (list == null) {
            return;
        }
        List<DbFacility> facilities = new ArrayList<DbFacility>();
        List chargePoints = new ArrayList<>();

        for (Facility facility : list) {
            facilities.add(FacilityMarshaller.fromDomainToDb(facility));
            chargePoints.addAll(ChargePointMarshaller.fromDomain(facility.chargePoints, facility.id));
        }

        // Deleting before the batch insert makes the save a full replacement rather than a merge.
        getDao().deleteAll();
        getDao().insertInTx(facilities);
        ChargePointStore.saveAll(chargePoints);
    }

    public static List<Facility> loadAll() {
        return  toDomain(getDao().queryBuilder().listLazy());
    }


    private static List<Facility> toDomain(List<DbFacility> fromDb) {
        List<Facility> domain = new ArrayList<>();
        for (DbFacility dbFacility : fromDb) {
            domain.add(FacilityMarshaller.fromDbToDomain(dbFacility));
        }

        return domain;
    }
}
