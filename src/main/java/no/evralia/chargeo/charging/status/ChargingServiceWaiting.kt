/*
 * Waiting state: polls every 5 seconds and shows a placeholder instead of a duration.
 */
package no.evralia.chargeo.charging.status

class ChargingServiceWaiting : ChargingServiceState(pollingInterval = 5)
