/*
 * Runs UserProfileRequest.send on a background thread, then calls onUserProfileFetched on the main
 * thread, even when the request threw; the callback carries no data.
 */
package no.evralia.chargeo.main

import android.os.AsyncTask

import com.glt.aquarius_http.exception.RequestExecutorException

class UserProfileTask(private val callback: UserProfileTaskCallback) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void): Void? {
        try {
            UserProfileRequest.send()
        } catch (e: RequestExecutorException) {
            e.printStackTrace()
        }

        return null
    }

    override fun onPostExecute(aVoid: Void?) {
        super.onPostExecute(aVoid)
        callback.onUserProfileFetched()
    }
}
