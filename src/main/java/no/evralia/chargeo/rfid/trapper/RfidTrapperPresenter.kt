/*
 * Runs a two-phase RFID chip detection for the selected charge point on a background worker thread
 * and saves a detected chip through an Rx pipeline. The worker starts a scan, polls its status
 * until the chip is scanned, pauses, and then polls the same scan until the chip is confirmed.
 * Each stage is reported to the view on the UI thread through onUI. stopScanning sets the shutdown
 * flag, disposes the save subscription and interrupts the worker, so the worker ends silently. The
 * caller must set selectedChargePoint before calling startFirstScan.
 */
package no.evralia.chargeo.rfid.trapper

import android.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import no.evralia.chargeo.domain.facility.Facility
import no.evralia.chargeo.domain.facility.chargepoint.ChargePoint
import no.evralia.chargeo.rfid.ChargingRfid
import no.evralia.chargeo.rfid.ChargingRfidFacade
import no.evralia.chargeo.transport.TScanStatus
import no.evralia.chargeo.transport.TScanStatusResponse

class RfidTrapperPresenter(val view: Contract.View) {

    private val TAG = "RFID"

    /**
     * Created on first access, which usually happens on the worker thread inside startFirstScan.
     */
    val facade: RfidTrapperFacade by lazy {
        RfidTrapperFacade()
    }
    /**
     * Holds only the save subscription; both saveRfidChip and stopScanning dispose it.
     */
    private var disposable: Disposable? = null
    var selectedChargePoint: ChargePoint? = null
    var selectedFacility: Facility? = null
    @Volatile private var thread: Thread? = null
    /**
     * Set before interrupting so the catch block can tell a deliberate stop from a real failure
     * and skip the error report; a worker that a new scan has replaced stays silent too.
     */
    @Volatile private var shutdown = false
    /**
     * Counts consecutive first-phase expiries and is passed to the view. It is reset to 0 after a
     * first detection. A second-phase expiry does not change it.
     */
    var nofTimeouts = 0
    /**
     * Milliseconds to pause between the first detection and the second phase. A parseable server
     * value replaces it and stays in place for later scans.
     */
    var waitTime = 6000L

    fun stopScanning() {
        // Set before the interrupt so the worker's catch block already sees it when the
        // interrupted sleep throws.
        shutdown = true
        disposable?.dispose()

        thread?.interrupt()
    }

    fun startFirstScan() {
        // A worker from an earlier scan is not interrupted here. Reassigning thread below is what
        // keeps its errors silent.
        shutdown = false
        // Without a selected charge point or its id, no worker starts and the view gets no
        // callback.
        selectedChargePoint?.id?.let { chargePointId ->
            Log.i(TAG, "Starting scanning with facility id : ${selectedFacility?.name}  and charge point id : $chargePointId")

            thread = Thread(Runnable {
                try {
                    val scanStartResponse = facade.startScanningForRFIDChip(chargePointId)
                    Log.i(TAG, "First scanning started with scan id : ${scanStartResponse.scanId}.  Expiry time (ms) : ${scanStartResponse.duration}.  Polling interval : ${scanStartResponse.pollingInterval}")

                    // The interval arrives as a string: "2000" gives 2000 ms, while a non-numeric
                    // value falls back to 3000 ms.
                    val pollingIntervalMs: Long = scanStartResponse.pollingInterval.toLongOrNull() ?: 3000

                    onUI { view.rfidChipScanningStarted() }
                    var scanStatusResponse: TScanStatusResponse
                    // Sleeps before each fetch, so the first status check comes one polling
                    // interval after the scan starts.
                    do {
                        Thread.sleep(pollingIntervalMs)

                        scanStatusResponse = facade.fetchScanStatus(scanId = scanStartResponse.scanId)
                        Log.d(TAG, "Scan status : ${scanStatusResponse.status}")

                        // Throwing sends INVALID to the catch block, where it is reported as a
                        // detection error unless scanning was stopped.
                        if (scanStatusResponse.status == TScanStatus.INVALID) {
                            throw Exception("Status : ${scanStatusResponse.status}")
                        }
                        // Ends the worker. A third expiry in a row reports 3 to the view.
                        if (scanStatusResponse.status == TScanStatus.EXPIRED) {
                            nofTimeouts++
                            onUI { view.rfidChipDetectionTimeout(nofTimeouts)}
                            return@Runnable
                        }
                    } while (scanStatusResponse.status != TScanStatus.SCANNED)

                    Log.i(TAG,"Received first  scan status response : ${scanStatusResponse.scanId}.  Status : ${scanStatusResponse.status}.  RFID : ${scanStatusResponse.rfid}")


                    if (scanStatusResponse.status != TScanStatus.SCANNED) {
                        nofTimeouts++
                        onUI { view.rfidChipDetectionTimeout(nofTimeouts)}
                        return@Runnable
                    }

                    // A server value of "4000" gives 4000 ms. A null or unparseable value keeps
                    // the previous value, which starts at 6000.
                    waitTime = scanStatusResponse.waitTime?.toLongOrNull()?: waitTime

                    onUI { view.rfidChipDetectedFirstTime() }
                    nofTimeouts =0

                    // Second phase: poll the same scan until the chip is confirmed
                    Thread.sleep(waitTime)
                    Log.i(TAG, "Second scanning started with scan id : ${scanStartResponse.scanId}")
                    do {
                        scanStatusResponse = facade.fetchScanStatus(scanId = scanStartResponse.scanId)
                        Log.d(TAG, "Scan status : ${scanStatusResponse.status}")

                        if (scanStatusResponse.status == TScanStatus.INVALID) {
                            throw Exception("Status : ${scanStatusResponse.status}")
                        }
                        if (scanStatusResponse.status == TScanStatus.EXPIRED) {
                            // The second phase always reports 1, whatever nofTimeouts holds.
                            onUI { view.rfidChipDetectionTimeout(1)}
                            return@Runnable
                        }
                        // Here the sleep comes after the fetch, because the waitTime pause has
                        // already run before the first check; a confirmed chip is reported at once.
                        if (scanStatusResponse.status != TScanStatus.CONFIRMED) Thread.sleep(pollingIntervalMs)
                    } while (scanStatusResponse.status != TScanStatus.CONFIRMED)

                    Log.i(TAG,"Received second scan stauts response : ${scanStatusResponse.scanId}.  Status : ${scanStatusResponse.status}.  RFID : ${scanStatusResponse.rfid}")
                    if ( scanStatusResponse.status != TScanStatus.CONFIRMED) {
                        onUI { view.rfidChipDetectionTimeout(1)}
                        return@Runnable
                    }

                    onUI { view.rfidChipDetectedSecondTime(scanStatusResponse.rfid) }
                } catch (e: Exception) {
                    // Stays silent when stopScanning requested the stop, or when a newer scan has
                    // replaced this worker in thread.
                    if (!shutdown && thread == Thread.currentThread()) {
                        Log.w(TAG, "Detection failed!", e)
                        onUI { view.rfidChipDetectionError("Detection failed : ${e.message}") }
                    }
                }
            })
            thread?.name = "RFID Trapper worker"
            thread?.start()
        }
    }

    /**
     * Checks the interrupt flag before posting, so a stopped worker delivers no late callback. The
     * thrown exception lands in the worker's catch block. isInterrupted leaves the flag set.
     */
    fun onUI(function: () -> Unit) {
        if (Thread.currentThread().isInterrupted) throw InterruptedException()
        view.runOnUI(function)
    }


    /**
     * Returns facility id and charge point id joined by a space, such as "12 7". Returns "not set"
     * if either one is missing.
     */
    fun selectedChargePoint(): String {
        return if (selectedFacility != null && selectedChargePoint != null) {
            "${selectedFacility?.id} ${selectedChargePoint?.id}"
        } else "not set"
    }

    /**
     * Disposes any earlier save so that only one save is in flight. addRfid runs on the io
     * scheduler, and the result is handled on the main thread: success finishes the activity and
     * failure shows the error.
     */
    fun saveRfidChip(chargingRfid: ChargingRfid) {
        disposable?.dispose()
        disposable = Single.fromCallable { ChargingRfidFacade.addRfid(chargingRfid = chargingRfid) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.finishActivity() }, { e ->
                    Log.e(TAG, "Adding  RFID chip failed", e)
                    view.showAddRFIDError(e)
                })
    }
}
