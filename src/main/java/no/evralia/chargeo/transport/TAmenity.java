/*
 * Kinds of amenity that a TFacility can list in its amenities array.
 */
package no.evralia.chargeo.transport;

public enum TAmenity {
    RESTAURANT,
    CAFE,
    ACCOMMODATION,
    RESTROOM,
    REST_STOP,
    SHOPPING,
    WIFI, BAR
}
