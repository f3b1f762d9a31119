/*
 * Called on the main thread once UserProfileTask finishes, whether it succeeded or not.
 */
package no.evralia.chargeo.main

interface UserProfileTaskCallback {
    fun onUserProfileFetched()
}
