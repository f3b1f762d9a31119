/*
 * Persists the latest offer list as one JSON string in private shared preferences, so a screen can
 * show offers before a fresh fetch returns. Each write replaces the whole list, and each read
 * parses it again, including every hasOffers check.
 */
package no.evralia.chargeo.offers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import no.evralia.chargeo.util.CrashReporter

class OfferStore(context: Context) {
    /**
     * Built on first use; the parameterized type lets Moshi read and write the elements as Offer.
     */
    private val jsonAdapter: JsonAdapter<List<Offer>> by lazy {
        val moshi = Moshi.Builder().build()
        val type = Types.newParameterizedType(MutableList::class.java, Offer::class.java)
        moshi.adapter<List<Offer>>(type)
    }
    private val offerPreferences: SharedPreferences by lazy { context.getSharedPreferences("offerStore", Context.MODE_PRIVATE) }

    fun setOffers(offers: List<Offer>) {
        val json = jsonAdapter.toJson(offers)
        offerPreferences.edit {
            putString(KEY_OFFERS, json)
        }
    }

    /**
     * An empty stored list counts the same as no stored list.
     */
    fun hasOffers(): Boolean {
        val offers = getOffers()
        return offers != null && offers.isNotEmpty()
    }

    /**
     * Null when nothing is stored, when the stored JSON is the literal null, or when parsing
     * throws JsonDataException, which is reported rather than rethrown.
     */
    fun getOffers(): List<Offer>? {
        try {
            return offerPreferences.getString(KEY_OFFERS, null)?.let {
                jsonAdapter.fromJson(it)
            }
        } catch (exception: JsonDataException) {
            CrashReporter.logException(exception)
        }
        return null
    }

    fun clear() {
        offerPreferences.edit { remove(KEY_OFFERS) }
    }

    companion object {
        private const val KEY_OFFERS = "KEY_OFFERS"
    }
}
