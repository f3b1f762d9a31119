/*
 * Lets a component register a LocationReceiver so it is given new locations.
 */
package no.evralia.chargeo.util.location;

public interface LocationReceiverAdministrator {
    void registerReceiver(LocationReceiver receiver);
}
