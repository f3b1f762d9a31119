/*
 * View callbacks for an RFID scan's stages: scan start, first and second detection, errors,
 * timeouts, closing, and running a block on the UI.
 */
package no.evralia.chargeo.rfid.trapper

interface Contract {

    interface View {
        fun rfidChipDetectedFirstTime()
        fun rfidChipDetectedSecondTime(rfidChip: String)
        fun showAddRFIDError(error: Throwable)
        fun finishActivity()
        fun rfidChipDetectionError(message: String)
        fun rfidChipScanningStarted()
        fun rfidChipDetectionTimeout(timeoutCount: Int)
        fun runOnUI(block: ()-> Unit)
    }

}
