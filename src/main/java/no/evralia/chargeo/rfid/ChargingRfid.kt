/*
 * One charging RFID tag; RfidTrapperActivity creates new ones with an empty id.
 */
package no.evralia.chargeo.rfid

data class ChargingRfid(
    val id: String,
    val name: String,
    val rfid: String
)
