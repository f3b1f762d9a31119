/*
 * Maps charge points between the domain ChargePoint and the database DbChargePoint. Writing copies
 * only the id and stamps the given facility id, leaving connectors out. Reading builds each
 * ChargePoint from its id and its connectors, which are converted through ConnectorMarshaller.
 */
package no.evralia.chargeo.domain.facility.chargepoint

import no.evralia.chargeo.db.DbChargePoint
import no.evralia.chargeo.domain.facility.connector.ConnectorMarshaller

object ChargePointMarshaller {

    @JvmStatic
    fun fromDomain(chargePoints: List<ChargePoint>, facilityId: String): List<DbChargePoint> {
        return chargePoints.asSequence()
                .map { fromDomain(it, facilityId) }
                .toList()
    }

    @JvmStatic
    fun fromDomain(chargePoint: ChargePoint, facilityId: String): DbChargePoint {
        val point = DbChargePoint()
        point.id = chargePoint.id
        point.facilityId = facilityId

        return point
    }

    @JvmStatic
    fun toDomain(dbChargePoints: List<DbChargePoint>): List<ChargePoint> {
        // The result keeps the order of the input rows.
        val list = ArrayList<ChargePoint>()

        for (point in dbChargePoints) {
            val connectors = point.connectors
            list.add(ChargePoint(point.id, ConnectorMarshaller.toDomain(connectors)))
        }

        return list
    }
}
