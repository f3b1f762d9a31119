package no.evralia.chargeo.util.ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class GenericAdapter(private val context: Context): RecyclerView.Adapter<GenericAdapter.ViewHolder>() {

    /**
     * View type id to one binder instance per binder class and layout id; ids start at 1 and grow
     * by one.
     */
    private val map: MutableMap<Int, ViewBinder> = mutableMapOf()
    private val layoutList: MutableList<ViewBinder> = mutableListOf()

    fun addView(viewBinder: ViewBinder) {
        // Equality is whatever the binder defines, by default identity, so two separate instances
        // of one class are both accepted.
        if (layoutList.contains(viewBinder)) {
            throw IllegalArgumentException("ViewBinder already exists in list!")
        }
        layoutList.add(viewBinder)
        registerType(viewBinder)
        notifyItemInserted(layoutList.size - 1)
    }

    /**
     * Only the list is cleared and no removal is notified; the caller gets the old count to notify
     * itself. Registered types stay in the map.
     */
    fun removeAllViews(): Int {
        val removed = itemCount
        layoutList.clear()
        return removed
    }

    private fun registerType(binder: ViewBinder) {
        // Types are keyed by class and layout id, so the first instance of a class with a layout id
        // is the one whose layout is inflated for every item of that class and layout id.
        for (registeredBinder in map.values) {
            if (registeredBinder.javaClass == binder.javaClass && registeredBinder.getLayoutResourceId() == binder.getLayoutResourceId()) {
                // Class and layout id already exist in map
                return
            }
        }

        val i = map.keys.maxOrNull()?.plus(1)?: 1
        map[i] = binder
    }

    private fun findViewType(i: Int): Int {
        val binderClass = layoutList[i].javaClass
        for (m in map) {
            if (m.value.javaClass == binderClass && m.value.getLayoutResourceId() == layoutList[i].getLayoutResourceId()) {
                return m.key
            }
        }

        throw IllegalArgumentException("No type found for class : $binderClass")
    }

    override fun getItemCount() = layoutList.size

    override fun getItemViewType(position: Int): Int {
        return findViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // RecyclerView only passes types returned by getItemViewType, all of which come from this
        // map.
        map[viewType]?.let { vb ->
            val view = LayoutInflater.from(context).inflate(vb.getLayoutResourceId(), parent, false)
            return ViewHolder(view)
        } ?: throw IllegalArgumentException("No view binder found for type $viewType")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val binder = layoutList[position]
        with (binder) {
            bindTo(holder.itemView)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
