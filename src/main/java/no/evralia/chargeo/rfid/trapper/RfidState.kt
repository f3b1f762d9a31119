/*
 * Models the steps of scanning an RFID chip as a serializable sealed hierarchy: singleton objects
 * for plain steps, and classes for ERROR and TIMEOUT, which record the state they interrupted.
 */
package no.evralia.chargeo.rfid.trapper

import java.io.Serializable

sealed class RfidState : Serializable {
    object SELECT : RfidState() {
        override fun toString() = "SELECT"
    }

    object FIRST_SCAN : RfidState() {
        override fun toString() = "FIRST_SCAN"
    }

    object SECOND_SCAN : RfidState() {
        override fun toString() = "SECOND_SCAN"
    }

    object CONFIRMED : RfidState() {
        override fun toString() = "CONFIRMED"
    }

    class ERROR(val prevState: RfidState) : RfidState() {
        override fun toString() = "ERROR($prevState)"
    }

    class TIMEOUT(val prevState: RfidState, val nbrOfTimeouts: Int) : RfidState() {
        /**
         * nbrOfTimeouts is left out of the string, so two timeouts from the same state print
         * alike.
         */
        override fun toString() = "TIMEOUT($prevState)"
    }
}
