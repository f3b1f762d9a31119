/*
 * Wraps the two HTTP calls of the RFID scanner endpoint: a POST that starts a scan at a charge
 * point, and a GET that polls a scan's status by its id. Each call returns the response parsed
 * into its transport type and lets RequestExecutorException propagate.
 */
package no.evralia.chargeo.rfid.trapper

import com.glt.aquarius_http.exception.RequestExecutorException
import no.evralia.chargeo.comm.RequestExecutorFactory
import no.evralia.chargeo.comm.RequestUtils
import no.evralia.chargeo.transport.TScanStatusResponse
import no.evralia.chargeo.transport.TStartScanReq
import no.evralia.chargeo.transport.TStartScanResponse

class RfidTrapperFacade {
    /**
     * Shared by both calls; the HTTP method and the scanId parameter tell them apart.
     */
    private val REQUEST_PATH = "/user-charging-rfid-scanner"


    @Throws(RequestExecutorException::class)
    public fun startScanningForRFIDChip(facilityId: String): TStartScanResponse {
        val req = TStartScanReq()
        // The facility id is sent as the charge point name.
        req.chargePointName = facilityId
        val request = RequestUtils.createPostRequest(REQUEST_PATH, req)
        // A fresh executor is created for each call rather than kept in a field.
        val executor = RequestExecutorFactory.create()
        return executor.execute(request, TStartScanResponse::class.java)
    }

    @Throws(RequestExecutorException::class)
    fun fetchScanStatus(scanId: String): TScanStatusResponse {
        val request = RequestUtils.createGetRequest(REQUEST_PATH)
        request.addParam("scanId", scanId)
        val executor = RequestExecutorFactory.create()
        return executor.execute(request, TScanStatusResponse::class.java)
    }
}
