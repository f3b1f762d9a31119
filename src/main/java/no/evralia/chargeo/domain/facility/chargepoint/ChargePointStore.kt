/*
 * Replaces the stored charge points in one call. The DAO comes lazily from the database session on
 * first use, and saveAll clears every row before inserting the list.
 */
package no.evralia.chargeo.domain.facility.chargepoint

import no.evralia.chargeo.db.DatabaseSessionProvider
import no.evralia.chargeo.db.DbChargePoint
import no.evralia.chargeo.db.DbChargePointDao

object ChargePointStore {

    private val dao:DbChargePointDao by lazy {
        val session = DatabaseSessionProvider.getSession()
        session.dbChargePointDao
    }

    @JvmStatic
    fun saveAll(dbChargePoints: List<DbChargePoint>) {
        dao.deleteAll()
        dao.insertInTx(dbChargePoints)
    }
}
