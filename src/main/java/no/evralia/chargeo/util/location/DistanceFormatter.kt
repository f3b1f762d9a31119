package no.evralia.chargeo.util.location

object DistanceFormatter {
    @JvmStatic
    fun formatDistance(distance: Float): String {
        // Zero, negative and NaN distances give an empty string; kilometres are rounded, so
        // 1999.9 gives "2 km".
        return if (distance > 0) {
            if (distance < 1000) {
                "${distance.toInt()} m"
            } else {
                "${Math.round(distance / 1000)} km"
            }
        } else {
            ""
        }
    }
}
