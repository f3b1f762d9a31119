/*
 * A Serializable base for web view screens: a title plus a hasNavigation flag, default false.
 */
package no.evralia.chargeo.about

import java.io.Serializable

abstract class WebViewDefinition(val title: String) : Serializable {
    /**
     * Renames the Java getter to hasNavigation() instead of getHasNavigation().
     */
    @get:JvmName("hasNavigation")
    var hasNavigation = false
}
