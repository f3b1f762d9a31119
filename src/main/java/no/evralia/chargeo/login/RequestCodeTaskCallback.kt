/*
 * Start and finish events of RequestCodeTask; a null exception means success.
 */
package no.evralia.chargeo.login

internal interface RequestCodeTaskCallback {
    fun onPreRequestCode()
    fun onRequestCodeTaskFinished(phoneNumber: String, exception: Exception?)
}
