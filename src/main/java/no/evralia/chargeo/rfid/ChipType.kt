/*
 * Selects the format RfidValidator.validateRFID enforces; NAF and ELBIL_FORENINGEN share one rule.
 */
package no.evralia.chargeo.rfid

enum class ChipType {
    ELBIL_FORENINGEN,
    NAF,
    OTHER;
}
