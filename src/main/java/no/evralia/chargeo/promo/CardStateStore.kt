/*
 * Tracks two lists of card ids, hidden and collapsed, in memory. Each list is stored as a JSON
 * string array in the private preferences file "CardStates". The object's init loads both lists
 * once through the application context. Every public method is synchronized, and each write stores
 * the whole list with commit, which blocks until the write is done.
 */
package no.evralia.chargeo.promo

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import no.evralia.chargeo.ChargeoApplication

object CardStateStore {
    private lateinit var sharedPrefs: SharedPreferences
    private lateinit var deletedList: MutableList<String>
    private lateinit var collapsedList: MutableList<String>
    private const val DELETED_KEY = "DELETED"
    private const val COLLAPSED_KEY = "COLLAPSED"
    private fun getSharedPrefs(context: Context): SharedPreferences {
        // Loading happens only on the first call, and missing keys default to "[]", so both lists
        // start empty.
        if (!::sharedPrefs.isInitialized) {
            sharedPrefs = context.getSharedPreferences("CardStates", Context.MODE_PRIVATE)
            val type = object : TypeToken<List<String>>() {}.type
            deletedList = mutableListOf()
            deletedList.addAll(Gson().fromJson(sharedPrefs.getString(DELETED_KEY, "[]"), type))
            collapsedList = mutableListOf()
            collapsedList.addAll(Gson().fromJson(sharedPrefs.getString(COLLAPSED_KEY, "[]"), type))
        }
        return sharedPrefs
    }

    init {
        getSharedPrefs(ChargeoApplication.getContext())
    }

    @Synchronized
    fun cardHidden(id: String) {
        // Ids are not checked for duplicates, so hiding a card twice stores it twice.
        deletedList.add(id)
        sharedPrefs.edit().putString(DELETED_KEY, Gson().toJson(deletedList)).commit()
    }

    @Synchronized
    fun isCardHidden(id: String): Boolean {
        return deletedList.contains(id)
    }

    @Synchronized
    fun setCardCollapsed(id: String, collapsed: Boolean) {
        // remove drops only the first occurrence, so an id collapsed twice stays collapsed after a
        // single uncollapse.
        if (collapsed) collapsedList.add(id) else collapsedList.remove(id)
        sharedPrefs.edit().putString(COLLAPSED_KEY, Gson().toJson(collapsedList)).commit()
    }

    @Synchronized
    fun isCardCollapsed(id: String): Boolean {
        return collapsedList.contains(id)
    }

}
