package no.evralia.chargeo.charging

import java.util.Locale

object DurationFormatter {
    /**
     * Format duration in seconds as HH:MM:SS, prefixed with "-" when negative.
     * @param seconds - The duration in seconds
     * @param locale  - Locale to use for formatting
     * @return The formatted string
     */
    @JvmStatic
    fun getFormattedDuration(
        seconds: Long,
        locale: Locale =
            Locale.getDefault(),
    ): String {
        var secondsCalc = seconds
        val negative = if (secondsCalc < 0) "-" else ""
        // The sign is removed first so the modulo steps work on a positive value, e.g. -3725
        // becomes "-01:02:05".
        if (negative.isNotEmpty()) secondsCalc *= -1L
        val secs = secondsCalc % 60
        val mins = secondsCalc / 60 % 60
        // Hours do not wrap at 24, e.g. 90000 becomes "25:00:00".
        val hours = secondsCalc / 3600

        return String.format(locale, "$negative%02d:%02d:%02d", hours, mins, secs).trim()
    }
}
