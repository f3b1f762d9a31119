/*
 * Shows a paged list of charging-history items with pull-to-refresh. On view creation it sets up
 * the recycler view and refresh control, then either shows the cached first page or starts a
 * first-page fetch. Each fetch runs through a model held in chargingHistoryModel, a first-page or
 * next-page variant, which calls back into the ChargingHistoryContract.View methods here to set,
 * replace or append items, toggle progress and switch visibility. Scrolling to the bottom asks for
 * the next page, and onDestroyView disposes whatever request the current model holds.
 */
package no.evralia.chargeo.domain.facility.list.view.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_history_list.*
import no.evralia.chargeo.R
import no.evralia.chargeo.analytics.UsageTracking
import no.evralia.chargeo.util.ChargeoErrorHandler
import no.evralia.chargeo.util.MutuallyExclusiveVisibility
import no.evralia.chargeo.view.SwipeRefreshColorScheme

class HistoryListFragment : Fragment(), ChargingHistoryContract.View, HistoryItemAdapter.ItemClickListener {
    private val historyFacade = HistoryFacade()

    /**
     * Lazy because the fragment's activity is null until it is attached, so the handler is built
     * on the first error instead.
     */
    private val errorHandler: ChargeoErrorHandler by lazy {
        ChargeoErrorHandler(activity)
    }
    private lateinit var historyAdapter: HistoryItemAdapter


    /**
     * The model of the most recent request, null until the first fetch, which makes
     * currentlyLoading report false.
     */
    private var chargingHistoryModel: ChargingHistoryModel? = null
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Limits the full-screen spinner to one showing per fragment instance, and only when there is
     * no cache.
     */
    private var performedInitialRefresh: Boolean = false
    /**
     * Set by swipe-to-refresh and passed to the model through getManuallyTriggered.
     */
    private var manuallyTriggered: Boolean = false

    private lateinit var visibility: MutuallyExclusiveVisibility

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UsageTracking.instance(activity).trackScreenView("ReceiptList")


        // From here on, list, empty view and spinner are switched through setVisibleView rather
        // than by setting their visibility directly.
        visibility = MutuallyExclusiveVisibility(historyListRecyclerView, historyListEmptyView, historySpinner)

        configureRecyclerView()
        initSwipeToRefresh()
        // Runs before showProgressDialog, so when there is no cache the first-page fetch is
        // already started before the spinner appears.
        loadCacheIfAvailable()
        showProgressDialog()
    }

    private fun configureRecyclerView() {
        layoutManager = LinearLayoutManager(activity)
        historyAdapter = HistoryItemAdapter(this)
        historyListRecyclerView.layoutManager = layoutManager
        historyListRecyclerView.adapter = historyAdapter

        // The listener is registered in a posted runnable, and the safe call skips it if the view
        // lookup is null by the time the runnable runs.
        historyListRecyclerView.post {
            historyListRecyclerView
                    ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // The loading check keeps repeated scroll events from stacking several
                            // next-page requests while one is in flight.
                            if (scrolledToBottom() && !currentlyLoading()) {
                                fetchHistoryNextPage()
                            }
                        }
                    })
        }
    }

    @VisibleForTesting
    internal fun currentlyLoading() = chargingHistoryModel?.isFetching ?: false

    private fun loadCacheIfAvailable() {
        if (historyFacade.hasCachedItems()) {
            historyAdapter.setHistoryItems(historyFacade.getFirstPageCache())
            updateLoadingItemVisibility()
            // cached items are shown, so make the list visible
            updateVisibility(true)
        } else {
            fetchFirstPage()
        }
    }

    private fun showProgressDialog() {
        if (!historyFacade.hasCachedItems() && !performedInitialRefresh) {
            visibility.setVisibleView(historySpinner)
            performedInitialRefresh = true
        }
    }

    private fun initSwipeToRefresh() {
        historyListSwipeRefresh.setColorSchemeResources(*SwipeRefreshColorScheme.create())
        historyListSwipeRefresh.setOnRefreshListener {
            // The cache is cleared through HistoryFacade itself rather than the historyFacade
            // instance, before the first page is fetched again.
            HistoryFacade.clearCache()
            manuallyTriggered = true
            fetchFirstPage()
        }
    }

    private fun fetchFirstPage() {
        // Each fetch replaces the model, so currentlyLoading and onDestroyView refer only to the
        // latest request; the replaced model's request is disposed.
        chargingHistoryModel?.disposeDisposable()
        chargingHistoryModel = ChargingHistoryFirstPageModel(historyFacade, this)
        chargingHistoryModel?.fetchHistory()
    }

    override fun onItemClick(item: ChargingHistoryItem?) {
        context?.let { startActivity(HistoryItemDetailsActivity.createLaunchIntent(it, item)) }
    }

    override fun isAdapterEmpty() = historyAdapter.isEmpty()

    override fun getManuallyTriggered() = manuallyTriggered

    /**
     * For example, 5 visible rows starting at position 15 in 20 items gives 20 >= 20, so true; an
     * empty list gives 0 + -1 >= 0, so false.
     */
    override fun scrolledToBottom(): Boolean {
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        return visibleItemCount + firstVisiblePosition >= totalItemCount
    }

    override fun onSetHistoryItems(list: List<ChargingHistoryItem>?) {
        historySpinner.visibility = View.GONE
        list?.let { historyAdapter.setHistoryItems(it) }
    }

    override fun onHistoryRequestError(e: Exception) {
        historySpinner.visibility = View.GONE
        historyListSwipeRefresh.isRefreshing = false
        errorHandler.handleError(e)
    }

    override fun replaceHistoryItems(list: List<ChargingHistoryItem>?) {
        historySpinner.visibility = View.GONE
        list?.let { historyAdapter.replaceHistoryItems(it) }
    }

    override fun addHistoryItems(list: List<ChargingHistoryItem>?) {
        historyAdapter.addHistoryItems(list)
    }

    /**
     * Re-anchors only when item 0 is already completely visible, so a user scrolled further down
     * keeps their position.
     */
    override fun scrollToTopIfNecessary() {
        if (scrolledToTop()) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    private fun scrolledToTop() = layoutManager.findFirstCompletelyVisibleItemPosition() == 0

    /**
     * When prepareFetchHistoryPage returns false no model is created and no request starts.
     */
    override fun fetchHistoryNextPage() {
        if (prepareFetchHistoryPage()) {
            chargingHistoryModel = ChargingHistoryNextPageModel(historyFacade, this)
            chargingHistoryModel?.fetchHistory()
        }
    }

    private fun prepareFetchHistoryPage(): Boolean {
        // With no more pages, the list is shown and the refresh indicator stopped instead of
        // fetching.
        if (!historyFacade.hasMorePages()) {
            updateVisibility(true)
            hideProgress()
            return false
        }

        // The refresh indicator is shown only when nothing is displayed yet; otherwise the
        // adapter's loading row serves as feedback.
        if (historyAdapter.isEmpty()) {
            showProgress()
        }
        return true
    }

    override fun hideProgress() {
        // The change is posted to the view's queue rather than applied immediately; showProgress
        // does the same.
        historyListSwipeRefresh.let { it.post({ it.isRefreshing = false }) }
    }

    fun showProgress() {
        historyListSwipeRefresh.let { it.post({ it.isRefreshing = true }) }
    }

    override fun updateVisibility(visible: Boolean) {
        if (visible) {
            visibility.setVisibleView(historyListRecyclerView)
        } else {
            visibility.setVisibleView(historyListEmptyView)
        }
    }

    /**
     * The adapter's loading row tracks hasMorePages, so it disappears once the last page has
     * arrived.
     */
    override fun updateLoadingItemVisibility() {
        historyAdapter.setLoadingItemVisible(historyFacade.hasMorePages())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops the pending request of the current model after the views are gone.
        chargingHistoryModel?.disposeDisposable()
    }
}
