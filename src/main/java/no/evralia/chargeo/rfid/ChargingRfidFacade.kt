/*
 * Converts between the ChargingRfid model and the TChargingRFID transport type around the calls in
 * ChargingRfidsRequests, so callers never handle transport objects. Each public method maps its
 * input with toTransport, runs one request, and maps any returned record back with fromTransport.
 * Request failures reach the caller as RequestExecutorException, because each call returns its
 * response directly.
 */
package no.evralia.chargeo.rfid

import com.glt.aquarius_http.exception.RequestExecutorException
import no.evralia.chargeo.transport.TChargingRFID
import no.evralia.chargeo.transport.TChargingRFIDResponse
import no.evralia.chargeo.transport.TChargingRFIDsResponse

object ChargingRfidFacade {
    @Throws(RequestExecutorException::class)
    fun getChargingRfids(): List<ChargingRfid> {
        val allRfidsResponse: TChargingRFIDsResponse = ChargingRfidsRequests.getChargingRfids()
        return toChargingRfids(allRfidsResponse)
    }

    /**
     * A response whose rfids list is null yields an empty list rather than null.
     */
    private fun toChargingRfids(allRfidsResponse: TChargingRFIDsResponse): List<ChargingRfid> =
        allRfidsResponse.rfids?.asSequence()?.mapNotNull { fromTransport(it) }?.toList() ?: emptyList()

    @Throws(RequestExecutorException::class)
    fun addRfid(chargingRfid: ChargingRfid): ChargingRfid {
        // The request layer clears the id before posting, so the returned record carries the id
        // found in the response.
        val chargingRfidResponse: TChargingRFIDResponse = ChargingRfidsRequests.addChargingRfid(toTransport(chargingRfid))
        return fromTransport(chargingRfidResponse.rfid)
    }

    @Throws(RequestExecutorException::class)
    fun deleteRfid(chargingRfid: ChargingRfid) {
        return ChargingRfidsRequests.deleteChargingRfid(toTransport(chargingRfid))
    }

    @Throws(RequestExecutorException::class)
    fun updateRfid(chargingRfid: ChargingRfid): ChargingRfid {
        val chargingRfidResponse: TChargingRFIDResponse =
            ChargingRfidsRequests.updateChargingRfid(toTransport(chargingRfid))
        return fromTransport(chargingRfidResponse.rfid)
    }

    private fun toTransport(chargingRfid: ChargingRfid): TChargingRFID = TChargingRFID().apply {
        id = chargingRfid.id
        rfid = chargingRfid.rfid
        name = chargingRfid.name
    }

    /**
     * Missing transport fields become empty strings, so a record with a null name still gives a
     * ChargingRfid whose name is "".
     */
    internal fun fromTransport(transport: TChargingRFID): ChargingRfid {
        return ChargingRfid(
            id = transport.id ?: "",
            name = transport.name ?: "",
            rfid = transport.rfid ?: ""
        )
    }
}
