/*
 * A screen that lists offers. It shows the copy cached in OfferStore at once and refreshes it from
 * OfferFacade on every start. A fetch runs off the main thread, saves its result to the store and
 * then hands it to the adapter. Whether the list or the empty view shows depends on what the store
 * holds afterwards, so after a failed fetch the last cached offers stay visible. Only one fetch is
 * kept at a time, and it is dropped when the activity stops.
 */
package no.evralia.chargeo.offers

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_offers.*
import no.evralia.chargeo.R
import no.evralia.chargeo.analytics.UsageTracking
import no.evralia.chargeo.util.ErrorMessageResolver
import no.evralia.chargeo.util.MutuallyExclusiveVisibility
import no.evralia.chargeo.util.isNotDisposed
import no.evralia.chargeo.util.showErrorSnack

class OffersActivity : AppCompatActivity() {
    private var disposable: Disposable? = null
    /**
     * Holds no_offers_view and recycler_view; showAppropriateView selects between them.
     */
    private val visibility = MutuallyExclusiveVisibility()
    private val adapter = OffersAdapter()
    private val errorMessageResolver by lazy { ErrorMessageResolver(this) }
    private val store by lazy { OfferStore(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offers)
        UsageTracking.instance(this).trackScreenView("OffersAndDeals")
        configureToolbar()
        configureMutuallyExclusiveVisibility()
        configureRecyclerView()

        refresh_layout.setOnRefreshListener { fetchOffers() }

        // Shows the cached list immediately; onStart still fetches, and the network result
        // replaces this list when it arrives.
        if (storeHasOffers()) {
            val offers = store.getOffers()
            adapter.setOffers(offers.orEmpty())

            visibility.setVisibleView(recycler_view)
        }
    }

    override fun onStart() {
        super.onStart()
        // The spinner appears only when nothing is cached, so a refresh over cached offers happens
        // without it.
        if (storeHasOffers().not()) {
            refresh_layout.isRefreshing = true
        }
        fetchOffers()
    }

    override fun onStop() {
        super.onStop()
        // Drops any running fetch so its result is not delivered to a stopped screen; onStart
        // fetches again.
        disposeDisposable()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun configureToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.title_offers_and_deals)
        }
    }

    private fun configureMutuallyExclusiveVisibility() {
        visibility.addView(no_offers_view)
        visibility.addView(recycler_view)
    }

    private fun configureRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter.offerClickListener = offerClickListener()
        recycler_view.adapter = adapter
    }

    private fun offerClickListener() = object : OffersAdapter.OfferClickListener {
        override fun onOfferClicked(offer: Offer) {
            startOfferActivity(offer)
        }
    }

    private fun startOfferActivity(offer: Offer) {
        startActivity(OfferDetailsActivity.createLaunchIntent(this, offer))
    }

    private fun storeHasOffers() = store.hasOffers()

    private fun fetchOffers() {
        // Cancels a fetch still in flight, so a pull-to-refresh during the start fetch leaves a
        // single request whose result is used.
        disposeDisposable()
        disposable =
            Single.fromCallable { OfferFacade.getOffers() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onOffersFetched(it) }, { showError(it as Exception) })
    }

    private fun onOffersFetched(offers: List<Offer>) {
        // Saved before showAppropriateView runs, because it picks the list or the empty view by
        // reading the store; an empty result therefore shows the empty view.
        store.setOffers(offers)
        adapter.setOffers(offers)

        showAppropriateView()
    }

    private fun showError(exception: Exception) {
        // This also stops the refresh spinner; the cached offers decide which view remains.
        showAppropriateView()

        val errorMessage = errorMessageResolver.getErrorMessage(exception)
        showErrorSnack(errorMessage)
    }

    private fun showAppropriateView() {
        refresh_layout.isRefreshing = false

        if (storeHasOffers()) {
            visibility.setVisibleView(recycler_view)
        } else {
            visibility.setVisibleView(no_offers_view)
        }
    }

    private fun disposeDisposable() {
        disposable?.takeIf { it.isNotDisposed() }?.dispose()
    }
}
