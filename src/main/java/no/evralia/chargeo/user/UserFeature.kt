/*
 * Per-user feature flags as a closed set, each carrying whether it is enabled.
 */
package no.evralia.chargeo.user

sealed class UserFeature

data class OffersFeature(val enabled: Boolean) : UserFeature()

data class RFIDFeature(val enabled: Boolean) : UserFeature()
