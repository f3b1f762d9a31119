/*
 * Reports the build's partner flavor by comparing BuildConfig.FLAVOR with fixed names.
 */
package no.evralia.chargeo.util

import no.evralia.chargeo.BuildConfig

object PartnerUtil {

    @JvmStatic
    fun isBilkraft(): Boolean = BuildConfig.FLAVOR == "bilkraft"

    @JvmStatic
    fun isGronnKontakt(): Boolean = BuildConfig.FLAVOR == "gronnKontakt"
}
