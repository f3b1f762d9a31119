/*
 * Notified after the server's answer says rating dialogs should appear.
 */
package no.evralia.chargeo.rating

interface UserRatingCheckerCallback {
    fun onShowRatingDialogs()
}
