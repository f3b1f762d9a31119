/*
 * Converts transport amenity values into the domain Amenity enum one to one by name, keeping the
 * input order.
 */
package no.evralia.chargeo.domain.facility.amenity

import no.evralia.chargeo.transport.TAmenity

object AmenityMarshaller {

    @JvmStatic
    fun toAmenities(tAmenities: Array<TAmenity>): List<Amenity> {
        return tAmenities.asSequence()
                .map { toAmenity(it) }
                .toList()
    }

    private fun toAmenity(amenity: TAmenity): Amenity {
        // This when has no else branch, so adding a TAmenity constant without a mapping here stops
        // the code from compiling.
        return when (amenity) {
            TAmenity.RESTAURANT -> Amenity.RESTAURANT
            TAmenity.CAFE -> Amenity.CAFE
            TAmenity.ACCOMMODATION -> Amenity.ACCOMMODATION
            TAmenity.RESTROOM -> Amenity.RESTROOM
            TAmenity.REST_STOP -> Amenity.REST_STOP
            TAmenity.SHOPPING -> Amenity.SHOPPING
            TAmenity.WIFI -> Amenity.WIFI
            TAmenity.BAR -> Amenity.BAR
        }
    }
}
