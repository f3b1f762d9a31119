/*
 * Feeds a RecyclerView with charging history rows, plus one trailing loading row while loading is
 * switched on and at least one history item is held. historyItems is the single source for both
 * counting and binding, and each method that changes it sends a matching notify call afterwards.
 * replaceHistoryItems merges a fresh list into the held one by equality, removing, replacing or
 * inserting single rows; addHistoryItems appends only unseen items; setHistoryItems swaps
 * everything with a full refresh. The loading row's position is derived from itemCount rather than
 * stored.
 */
package no.evralia.chargeo.domain.facility.list.view.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import no.evralia.chargeo.R
import no.evralia.chargeo.util.FontAssets
import no.evralia.chargeo.util.PriceFormatter.formatPriceInCents

/**
 * clickListener may be null, in which case clicking a row does nothing.
 */
class HistoryItemAdapter(private val clickListener: ItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(historyItem: ChargingHistoryItem?)
    }

    inner class HistoryItemViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val historyListItemTitle: TextView = root.findViewById(R.id.historyListItemTitle)

        val historyListItemSum: TextView = root.findViewById(R.id.historyListItemSum)

        val historyListItemSumLabel: TextView = root.findViewById(R.id.historyListItemSumLabel)

        val historyListItemDate: TextView = root.findViewById(R.id.historyListItemDate)

        val historyListItemCredit: TextView = root.findViewById(R.id.historyListItemCredit)
    }

    inner class LoadingItemViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val loadingListItemTitle: TextView = root.findViewById(R.id.loadingListItemTitle)
    }

    companion object {
        private const val VIEW_TYPE_HISTORY_ITEM = 1
        private const val VIEW_TYPE_LOADING_ITEM = 2
    }

    /**
     * Held rows in display order; index i is adapter position i, and a shown loading row sits at
     * index size.
     */
    private var historyItems: MutableList<ChargingHistoryItem> = ArrayList()
    /**
     * Requested visibility of the loading row; it only takes effect when historyItems is
     * non-empty, see shouldShowLoadingItem.
     */
    private var showLoadingItem = false

    /**
     * itemCount includes the loading row when shown, so in that case this is the loading row's
     * position.
     */
    private fun getLastPosition(): Int {
        return itemCount - 1
    }

    fun isEmpty(): Boolean {
        return historyItems.size == 0
    }

    /**
     * Held items missing from the list are dropped, an equal held item is swapped for the incoming
     * instance, and anything else is inserted at its incoming index. Example: held [A, B, C],
     * incoming [B, D]: A and C are removed, B is replaced at 0, D is inserted at 1. An empty list
     * runs no iteration, so held items stay; a null list clears everything.
     */
    fun replaceHistoryItems(list: List<ChargingHistoryItem>?) {
        if (list != null) {
            for ((position, historyItem) in list.withIndex()) {
                // Runs before each lookup so that held indices match the incoming order when an
                // item is inserted at position.
                removeExistingItemsNotInList(list)
                if (!findAndReplace(historyItem)) {
                    addHistoryItem(position, historyItem)
                }
            }
        } else {
            setHistoryItems(null)
        }
    }

    /**
     * Collects first and removes afterwards so historyItems is not changed while it is being
     * iterated.
     */
    private fun removeExistingItemsNotInList(list: List<ChargingHistoryItem>?) {
        if (list != null) {
            val itemsToRemove: MutableList<ChargingHistoryItem> = ArrayList()
            for (chargingHistoryItem in historyItems) {
                val match = findEqual(chargingHistoryItem, list)
                if (match == null) {
                    itemsToRemove.add(chargingHistoryItem)
                }
            }
            for (chargingHistoryItem in itemsToRemove) {
                removeItem(chargingHistoryItem)
            }
        }
    }

    private fun findAndReplace(item: ChargingHistoryItem): Boolean {
        var itemFound = false
        // Matching uses ==, so the replacement rebinds that row with the incoming instance.
        val itemToReplace = findEqual(item, historyItems)
        if (itemToReplace != null) {
            itemFound = true
            replaceItem(itemToReplace, item)
        }
        return itemFound
    }

    /**
     * Returns the first element of list equal to item; a null list gives null.
     */
    private fun findEqual(item: ChargingHistoryItem,
                          list: List<ChargingHistoryItem>?): ChargingHistoryItem? {
        if (list == null) {
            return null
        }
        for (i in list) {
            if (item == i) {
                return i
            }
        }
        return null
    }

    private fun removeItem(chargingHistoryItem: ChargingHistoryItem) {
        // indexOf also matches by equality; an item not held is ignored without a notification.
        val index = historyItems.indexOf(chargingHistoryItem)
        if (index >= 0) {
            historyItems.removeAt(index)
            this.notifyItemRemoved(index)
        }
    }

    private fun addHistoryItem(position: Int, item: ChargingHistoryItem) {
        // New items go to their place in the incoming list; the items before it are already held
        // in that order.
        historyItems.add(position, item)
        this.notifyItemInserted(position)
    }

    /**
     * Full replacement with a data-set refresh; null clears all rows, and the loading flag is left
     * as it was.
     */
    fun setHistoryItems(list: List<ChargingHistoryItem>?) {
        historyItems.clear()
        if (list != null) {
            historyItems.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun addHistoryItems(list: List<ChargingHistoryItem>?) {
        // When nothing is held, the whole list is taken as is; this branch needs a non-null list.
        val willUpdateAllItems = historyItems.isEmpty()
        if (willUpdateAllItems) {
            historyItems.addAll(list!!)
            this.notifyDataSetChanged()
        } else if (list != null) {
            // New rows start where the loading row, if shown, sits now.
            val positionStart = historyItems.size
            var itemsAdded = 0
            for (historyItem in list) {
                // Items already held, compared by equality, are skipped and not counted.
                if (!historyItems.contains(historyItem)) {
                    historyItems.add(historyItem)
                    itemsAdded++
                }
                // The first added item takes the loading row's old position, so that position is
                // rebound as a history row. With 5 held items and loading at 5, adding two changes
                // position 5, inserts at 5 and 6, and leaves loading at 7.
                if (itemsAdded == 1 && shouldShowLoadingItem()) this.notifyItemChanged(positionStart)
            }
            if (itemsAdded > 0) this.notifyItemRangeInserted(positionStart, itemsAdded)
        }
    }

    private fun replaceItem(itemToReplace: ChargingHistoryItem, item: ChargingHistoryItem) {
        // Expects itemToReplace to be held; findAndReplace only passes an item it found in
        // historyItems.
        val index = historyItems.indexOf(itemToReplace)
        historyItems.removeAt(index)
        historyItems.add(index, item)
        this.notifyItemChanged(index)
    }

    /**
     * Any view type other than the history type inflates the loading layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_HISTORY_ITEM) {
            val view = inflater.inflate(R.layout.history_list_item, parent, false)
            HistoryItemViewHolder(view)
        } else {
            val loadingView = inflater.inflate(R.layout.loading_list_item, parent, false)
            LoadingItemViewHolder(loadingView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryItemViewHolder) {
            val item = historyItems[position]
            // The handler captures the item bound now; replacing that item rebinds the row with a
            // new handler.
            holder.itemView.setOnClickListener { clickListener?.onItemClick(item) }
            holder.historyListItemTitle.typeface = FontAssets.getRobotoMediumTypeface(holder.historyListItemTitle.context)
            holder.historyListItemTitle.text = item.cpcId
            holder.historyListItemDate.text = item.startTime
            // Credited sessions show a negated amount in orange and never the discount label;
            // otherwise the price is shown in teal, with the label depending on the discount.
            if (item.creditCents != null) {
                with(holder) {
                    historyListItemSumLabel.visibility = View.GONE
                    historyListItemCredit.visibility = View.VISIBLE
                    historyListItemSum.text = "- " + formatPriceInCents(item.creditCents,
                            postfix = "kr")
                    historyListItemSum.setTextColor(ContextCompat.getColor(historyListItemSum.context, R.color.orange))
                }

            } else {
                with(holder) {
                    historyListItemSumLabel.visibility = getDiscountLabelVisibility(item)
                    historyListItemCredit.visibility = View.GONE
                    historyListItemSum.text = formatPriceInCents(item.priceCents,
                            postfix = "kr")
                    historyListItemSum.setTextColor(ContextCompat.getColor(historyListItemSum.context, R.color.teal_text))
                }
            }

        } else {
            // The cast holds because onCreateViewHolder only creates these two holder types.
            val loadingViewHolder = holder as LoadingItemViewHolder
            loadingViewHolder.loadingListItemTitle.text = (loadingViewHolder.itemView.context.getString(R.string.loading))
        }
    }

    /**
     * A null item, a null discount or a zero discount all hide the label.
     */
    private fun getDiscountLabelVisibility(item: ChargingHistoryItem?): Int {
        return if (item?.discountCents == null || item.discountCents == 0) View.GONE else View.VISIBLE
    }

    // The last row is rendered as a loading indicator while more items are expected
    override fun getItemViewType(position: Int): Int {
        // With the loading row on, getItemCount adds a row for it after the history items. With 5
        // items, positions 0–4 are history and position 5 is loading.
        if (isLastPosition(position) && shouldShowLoadingItem()) {
            return VIEW_TYPE_LOADING_ITEM
        }
        return VIEW_TYPE_HISTORY_ITEM
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == getLastPosition()
    }

    /**
     * With loading shown, 5 held items give a count of 6.
     */
    override fun getItemCount(): Int {
        return historyItems.size + if (shouldShowLoadingItem()) 1 else 0
    }

    /**
     * Only a change of state notifies: switching on inserts at the new last position, switching
     * off refreshes everything, and a repeated value sends nothing.
     */
    fun setLoadingItemVisible(itemVisible: Boolean) {
        val wasVisible = showLoadingItem
        showLoadingItem = itemVisible
        if (showLoadingItem && !wasVisible) {
            this.notifyItemInserted(getLastPosition())
        } else if (!showLoadingItem && wasVisible) {
            notifyDataSetChanged()
        }
    }

    /**
     * The loading row is never shown under an empty history list.
     */
    private fun shouldShowLoadingItem(): Boolean {
        return !isEmpty() && showLoadingItem
    }
}
