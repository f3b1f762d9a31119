/*
 * Lets the dialog's host react to each button press.
 */
package no.evralia.chargeo.rating

interface RatingDialogCallback {
    fun onYesInRatingDialogClicked()
    fun onNotQuiteClicked()
    fun onDialogDismissed()
    fun onOpenGooglePlay()
}
