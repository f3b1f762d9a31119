/*
 * Names the eight amenity kinds a facility can offer, Serializable.
 */
package no.evralia.chargeo.domain.facility.amenity

import java.io.Serializable

enum class Amenity : Serializable {
    RESTAURANT,
    CAFE,
    ACCOMMODATION,
    RESTROOM,
    REST_STOP,
    SHOPPING,
    WIFI,
    BAR
}
