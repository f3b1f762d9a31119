/*
 * Builds and runs the HTTP requests for the user's charging RFIDs, all against the single
 * /user-charging-rfid path: GET lists them, POST adds, PUT updates and DELETE removes. Each write
 * wraps the transport record as the rfid field of a TChargingRFIDRequest. Every call makes a fresh
 * executor from RequestExecutorFactory and returns the parsed response, throwing
 * RequestExecutorException on failure.
 */
package no.evralia.chargeo.rfid

import com.glt.aquarius_http.exception.RequestExecutorException
import com.glt.aquarius_http.request.Request
import no.evralia.chargeo.comm.RequestExecutorFactory
import no.evralia.chargeo.comm.RequestUtils
import no.evralia.chargeo.transport.TChargingRFID
import no.evralia.chargeo.transport.TChargingRFIDRequest
import no.evralia.chargeo.transport.TChargingRFIDResponse
import no.evralia.chargeo.transport.TChargingRFIDsResponse

object ChargingRfidsRequests {
    @Throws(RequestExecutorException::class)
    fun getChargingRfids(): TChargingRFIDsResponse {
        val request = RequestUtils.createGetRequest("/user-charging-rfid")
        return RequestExecutorFactory.create().execute(request, TChargingRFIDsResponse::class.java)
    }

    @Throws(RequestExecutorException::class)
    fun addChargingRfid(tChargingRfid: TChargingRFID): TChargingRFIDResponse {
        return RequestExecutorFactory.create()
            .execute(createAddRequest(tChargingRfid), TChargingRFIDResponse::class.java) as TChargingRFIDResponse
    }

    private fun createAddRequest(chargingRfid: TChargingRFID): Request {
        val addRequest = TChargingRFIDRequest().apply {
            // new RFIDs are sent without an id
            chargingRfid.id = null
            rfid = chargingRfid
        }

        return RequestUtils.createPostRequest("/user-charging-rfid", addRequest)
    }

    @Throws(RequestExecutorException::class)
    fun updateChargingRfid(tChargingRfid: TChargingRFID): TChargingRFIDResponse {
        return RequestExecutorFactory.create()
            .execute(createUpdateRequest(tChargingRfid), TChargingRFIDResponse::class.java) as TChargingRFIDResponse
    }

    private fun createUpdateRequest(chargingRfid: TChargingRFID): Request {
        // Unlike the add path, the id stays in the body.
        val updateRequest = TChargingRFIDRequest().apply {
            rfid = chargingRfid
        }

        return RequestUtils.createPutRequest("/user-charging-rfid", updateRequest)
    }

    @Throws(RequestExecutorException::class)
    fun deleteChargingRfid(tChargingRfid: TChargingRFID) {
        // The response is parsed as TChargingRFIDResponse but then discarded, so only a thrown
        // exception signals failure.
        RequestExecutorFactory.create().execute(createDeleteRequest(tChargingRfid), TChargingRFIDResponse::class.java)
    }

    private fun createDeleteRequest(chargingRfid: TChargingRFID): Request {
        val delRequest = TChargingRFIDRequest().apply {
            rfid = chargingRfid
        }

        return RequestUtils.createDeleteRequest("/user-charging-rfid", delRequest)
    }
}
