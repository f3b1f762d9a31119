/*
 * Normalises a typed RFID and checks its format for the given chip type, throwing
 * IllegalArgumentException when the check fails and returning the normalised value when it passes.
 */
package no.evralia.chargeo.rfid

import android.content.Context
import java.util.Locale

private val SANITATION_REGEX = Regex("[;:,\\/.-[ ]]")
private val HEX_8_REGEX = Regex("^([A-F0-9]{2}){4}$")
/**
 * HEX_8_REGEX allows exactly 8 hex characters as four pairs, while HEX_8_20_REGEX allows any
 * length from 8 to 20.
 */
private val HEX_8_20_REGEX = Regex("^([A-F0-9]){8,20}$")

object RfidValidator {

    @JvmStatic
    fun validateRFID(context: Context?, possibleHexString: String, chipType: ChipType): String {
        // Separators are stripped before uppercasing, so "ab:cd:ef:12" becomes "ABCDEF12" and
        // passes the 8-character check.
        val sanitisedRfid = possibleHexString.replace(SANITATION_REGEX, "").toUpperCase(Locale.ROOT)

        when (chipType) {
            ChipType.NAF -> {
                // regex for 8 hexadecimal characters
                if (!HEX_8_REGEX.matches(sanitisedRfid)) {
                    // With a null context the exception message is null.
                    throw IllegalArgumentException(context?.getString(2131624036))
                }
            }

            ChipType.ELBIL_FORENINGEN -> {
                // regex for 8 hexadecimal characters
                if (!HEX_8_REGEX.matches(sanitisedRfid)) {
                    throw IllegalArgumentException(context?.getString(2131624036))
                }
            }

            ChipType.OTHER -> {
                if (!HEX_8_20_REGEX.matches(sanitisedRfid)) {
                    throw IllegalArgumentException(context?.getString(2131624043))
                }
            }
        }

        // Callers should keep this returned value rather than the raw input.
        return sanitisedRfid
    }
}
