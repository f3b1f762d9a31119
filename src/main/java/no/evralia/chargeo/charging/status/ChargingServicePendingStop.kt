/*
 * Pending-stop state: polls every 5 seconds and shows the duration without refreshing it.
 */
package no.evralia.chargeo.charging.status

class ChargingServicePendingStop : ChargingServiceState(pollingInterval = 5)
