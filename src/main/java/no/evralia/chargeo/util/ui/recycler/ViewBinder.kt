/*
 * Supplies one item's layout resource id and fills that inflated view.
 */
package no.evralia.chargeo.util.ui.recycler

import android.view.View

interface ViewBinder {
    fun getLayoutResourceId(): Int
    fun bindTo(view: View)
}
