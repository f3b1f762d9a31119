/*
 * Requests a login validation code for a phone number off the main thread. onPreExecute tells the
 * callback before the work starts. doInBackground calls LoginFacade and returns any exception as
 * its result, and onPostExecute passes the phone number and that exception back to the callback,
 * with null meaning success.
 */
package no.evralia.chargeo.login

import android.content.Context
import android.os.AsyncTask
import no.evralia.chargeo.login.comm.LoginFacade

internal class RequestCodeTask(
        context: Context,
        private val phoneNumber: String,
        private val callback: RequestCodeTaskCallback)
    : AsyncTask<Void, Void, Exception?>() {
    private val loginFacade = LoginFacade(context)

    override fun onPreExecute() {
        super.onPreExecute()
        callback.onPreRequestCode()
    }

    override fun doInBackground(vararg params: Void?): Exception? {
        return try {
            loginFacade.requestValidationCode(phoneNumber)
            null
        } catch (e: Exception) {
            e
        }
    }

    override fun onPostExecute(exception: Exception?) {
        callback.onRequestCodeTaskFinished(phoneNumber, exception)
    }

}
