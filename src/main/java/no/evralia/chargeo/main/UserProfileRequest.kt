/*
 * Talks to the user-profile endpoints and copies the replies into UserProfileStore. send reads the
 * account class from the profile endpoint. fetchDetailedUserProfile reads features, name and email
 * from user/profile, and sendEditProfileRequest writes a profile back with a PUT. Each call waits
 * for the executor's reply and passes RequestExecutorException to its caller; UserProfileTask runs
 * send on a background thread.
 */
package no.evralia.chargeo.main

import com.glt.aquarius_http.exception.RequestExecutorException

import no.evralia.chargeo.comm.RequestExecutorFactory
import no.evralia.chargeo.comm.RequestUtils
import no.evralia.chargeo.login.account.UserProfileStore
import no.evralia.chargeo.transport.TBaseResponse
import no.evralia.chargeo.transport.TDetailedUserProfile
import no.evralia.chargeo.transport.TDetailedUserProfileResponse
import no.evralia.chargeo.transport.TUserFeature
import no.evralia.chargeo.transport.TUserProfileResponse
import no.evralia.chargeo.transport.TUserProfileUpdateRequest
import no.evralia.chargeo.user.OffersFeature
import no.evralia.chargeo.user.RFIDFeature
import no.evralia.chargeo.user.UserFeature
import no.evralia.chargeo.user.UserProfile

object UserProfileRequest {

    @Throws(RequestExecutorException::class)
    fun send() {
        val request = RequestUtils.createGetRequest("profile")

        val response = RequestExecutorFactory.create().execute(request, TUserProfileResponse::class.java) as TUserProfileResponse
        storeUserProfile(response)
    }

    private fun storeUserProfile(response: TUserProfileResponse?) {
        // A reply without an account class leaves the stored value unchanged.
        val userAccountClass = response?.userProfile?.accountClass
        if (userAccountClass != null) {
            UserProfileStore.setUserAccountClass(userAccountClass)
        }
    }

    @JvmStatic
    @Throws(RequestExecutorException::class)
    fun fetchDetailedUserProfile() {
        val request = RequestUtils.createGetRequest("user/profile")

        val response = RequestExecutorFactory.create().execute(request, TDetailedUserProfileResponse::class.java) as TDetailedUserProfileResponse
        storeDetailedUserProfile(response)
    }

    private fun storeDetailedUserProfile(response: TDetailedUserProfileResponse?) {
        val features = response?.features
        // Features are replaced only when the array is present, but the detailed profile below is
        // always set, so a reply without a profile stores null.
        if (features != null) {
            val userFeatures = fromTransport(features)
            UserProfileStore.setUserFeatures(userFeatures)
        }

        val userProfile = fromTransport(response?.userProfile)
        UserProfileStore.setDetailedUserProfile(userProfile)
    }

    @Throws(RequestExecutorException::class)
    fun sendEditProfileRequest(userProfile: UserProfile) {
        val transportRequest = toTransport(userProfile)
        val request = RequestUtils.createPutRequest("user/profile", transportRequest)
        // The reply body is not read; only an exception signals failure.
        RequestExecutorFactory.create().execute(request, TBaseResponse::class.java)
    }

    private fun fromTransport(features: Array<TUserFeature>): List<UserFeature> {
        // This always yields two flags in this order, each true only when its value appears in the
        // array, and other values are ignored; for example, [OFFERS] gives offers on and RFID off.
        return listOf<UserFeature>(
                OffersFeature(features.contains(TUserFeature.OFFERS)),
                RFIDFeature(features.contains(TUserFeature.USER_RFID_TAG))
        )
    }

    private fun fromTransport(userProfile: TDetailedUserProfile?): UserProfile? {
        return if (userProfile != null)
            UserProfile(userProfile.id, userProfile.firstName, userProfile.lastName, userProfile.email)
        else
            null
    }

    private fun toTransport(userProfile: UserProfile): TUserProfileUpdateRequest {
        // All four fields are copied into a new transport object, which is then wrapped in the
        // update request.
        val tUserProfile = TDetailedUserProfile()
        tUserProfile.id = userProfile.id
        tUserProfile.firstName = userProfile.firstName
        tUserProfile.lastName = userProfile.lastName
        tUserProfile.email = userProfile.email

        val tUserProfileUpdateRequest = TUserProfileUpdateRequest()
        tUserProfileUpdateRequest.userProfile = tUserProfile

        return tUserProfileUpdateRequest
    }
}
