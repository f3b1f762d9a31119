/*
 * Closed set of service states; Serializable so they travel as intent extras; pollingInterval is
 * in seconds.
 */
package no.evralia.chargeo.charging.status

import java.io.Serializable

sealed class ChargingServiceState(val pollingInterval: Int) : Serializable
