/*
 * Charging state: polls status every 60 seconds and refreshes the duration every second.
 */
package no.evralia.chargeo.charging.status

class ChargingServiceCharging : ChargingServiceState(pollingInterval = 60)
