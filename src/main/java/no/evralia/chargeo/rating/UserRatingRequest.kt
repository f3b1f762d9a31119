/*
 * Performs a synchronous GET on the user rating path and parses the reply into
 * TUserRatingResponse. Failures surface as RequestExecutorException, so callers run it off the
 * main thread.
 */
package no.evralia.chargeo.rating

import com.glt.aquarius_http.exception.RequestExecutorException
import com.glt.aquarius_http.request.Request

import no.evralia.chargeo.comm.RequestExecutorFactory
import no.evralia.chargeo.comm.RequestUtils
import no.evralia.chargeo.transport.TUserRatingResponse

object UserRatingRequest {

    @Throws(RequestExecutorException::class)
    fun getUserRating(): TUserRatingResponse {
        val request: Request = RequestUtils.createGetRequest("/user/rating")
        return RequestExecutorFactory.create().execute(request, TUserRatingResponse::class.java)
    }
}
