/*
 * Strips every non-digit: "+47 12-34" gives "471234", and null gives "".
 */
package no.evralia.chargeo.util

object PhoneNumberUtil {
    @JvmStatic
    fun phoneNumberWithoutIllegalChars(phoneNumber: String?): String {
        return phoneNumber?.replace(Regex("[^0-9]"), "") ?: ""
    }
}
