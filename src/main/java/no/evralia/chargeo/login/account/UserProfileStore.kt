/*
 * Keeps the signed-in user's account class, a JSON copy of the detailed profile and two feature
 * flags in the app's default SharedPreferences under fixed keys. The preferences and the Moshi
 * adapter are created lazily on first use, the preferences from the application context. Every
 * write goes through an editor's apply(), so later reads see new values at once while the disk
 * write happens asynchronously. clear() drops all four entries, after which the getters return
 * null or false.
 */
package no.evralia.chargeo.login.account

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import no.evralia.chargeo.BuildConfig
import no.evralia.chargeo.ChargeoApplication
import no.evralia.chargeo.user.OffersFeature
import no.evralia.chargeo.user.RFIDFeature
import no.evralia.chargeo.user.UserFeature
import no.evralia.chargeo.user.UserProfile

object UserProfileStore {
    private const val USER_PROFILE_DETAILS = "UserProfileStore.detailedUserProfile"
    private const val USER_ACCOUNT_CLASS = "UserProfileStore.accountClass"
    private const val OFFERS_FEATURE = "UserProfileStore.offersFeature"
    private const val RFID_FEATURE = "UserProfileStore.RFIDFeature"


    private val profileAdapter: JsonAdapter<UserProfile> by lazy { Moshi.Builder().build().adapter(UserProfile::class.java) }
    private val sharedPrefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(ChargeoApplication.getContext())
    }

    fun getUserAccountClass(): String? {
        return sharedPrefs.getString(USER_ACCOUNT_CLASS, null)
    }

    /**
     * A null class is ignored and the stored class is kept; only clear() removes it.
     */
    fun setUserAccountClass(userAccountClass: String?) {
        if (userAccountClass != null) {
            val editor = sharedPrefs.edit()
            editor.putString(USER_ACCOUNT_CLASS, userAccountClass)
            editor.apply()
        }
    }

    @JvmStatic
    fun hasExternalUserAccount(): Boolean {
        // Returns true only when external accounts are supported and the stored class equals the
        // build's external account class; an unset class gives false.
        if (WebConfigHelper.isExternalAccountSupported()) {
            val userAccountClass = getUserAccountClass()
            if (!TextUtils.isEmpty(userAccountClass)) {
                if (userAccountClass == BuildConfig.EXTERNAL_ACCOUNT_CLASS) {
                    return true
                }
            }
        }
        return false
    }

    fun setDetailedUserProfile(userProfile: UserProfile?) {
        val json = profileAdapter.toJson(userProfile)

        with(sharedPrefs.edit()) {
            putString(USER_PROFILE_DETAILS, json)
            apply()
        }
    }

    /**
     * Returns null when no profile was saved, or after clear(), without calling the adapter.
     */
    fun getDetailedUserProfile(): UserProfile? {
        val json = sharedPrefs.getString(USER_PROFILE_DETAILS, null)

        if (json != null) {
            return profileAdapter.fromJson(json)
        }

        return null
    }

    /**
     * Each feature is saved with its own apply. Flags missing from the list keep their earlier
     * values, and if a kind appears twice the last entry wins: Offers enabled followed by Offers
     * disabled stores false.
     */
    fun setUserFeatures(features: List<UserFeature>) {
        for (feature in features) {
            saveFeature(feature)
        }
    }

    /**
     * Only OffersFeature and RFIDFeature are persisted; any other UserFeature type is skipped.
     */
    private fun saveFeature(feature: UserFeature) {
        if (feature is OffersFeature){
            setFeatureEnabled(OFFERS_FEATURE, feature.enabled)
        }else if (feature is RFIDFeature){
            setFeatureEnabled(RFID_FEATURE, feature.enabled)
        }
    }

    private fun setFeatureEnabled(featureKey: String, featureEnabled: Boolean) {
        with(sharedPrefs.edit()) {
            putBoolean(featureKey, featureEnabled)
            apply()
        }
    }

    /**
     * Returns false when the flag was never saved or was cleared.
     */
    fun offersFeatureEnabled(): Boolean {
        return sharedPrefs.getBoolean(OFFERS_FEATURE, false)
    }

    fun rfidFeatureEnabled(): Boolean {
        return sharedPrefs.getBoolean(RFID_FEATURE, false)
    }

    fun clear() {
        with(sharedPrefs.edit()) {
            // In SharedPreferences, putting null works the same as removing the key; all four
            // changes share one editor and one apply.
            putString(USER_ACCOUNT_CLASS, null)
            remove(USER_PROFILE_DETAILS)
            remove(OFFERS_FEATURE)
            remove(RFID_FEATURE)
            apply()
        }
    }
}
