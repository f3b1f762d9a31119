/*
 * Pages through charging history fetched from the server by POST and keeps the first page in a
 * cache shared by all instances. fetchFirstPage sends no cursor, then stores the mapped items and
 * the returned cursor in the companion. fetchNextPage sends the instance's cursor and leaves the
 * cache alone. Each response's cursor replaces the instance's, and a null cursor marks the last
 * page.
 */
package no.evralia.chargeo.domain.facility.list.view.history

import com.glt.aquarius_http.exception.RequestExecutorException
import io.reactivex.Observable

import no.evralia.chargeo.charging.remote.DiscountMarshaller
import no.evralia.chargeo.comm.RequestExecutorFactory
import no.evralia.chargeo.comm.RequestUtils
import no.evralia.chargeo.payment.PaymentFacade
import no.evralia.chargeo.transport.TChargingHistoryItem
import no.evralia.chargeo.transport.TChargingHistoryRequest
import no.evralia.chargeo.transport.TChargingHistoryResponse
import no.evralia.chargeo.util.DateTimeFormatter

class HistoryFacade {

    /**
     * This instance field is the cursor used for paging; it starts at the companion's cursor, the
     * one that came with the cached first page, and clearCache resets only the companion's.
     */
    private var currentCursor: String? = Companion.currentCursor
    /**
     * Initializers run in order, so currentCursor is already set here. Cached items with a null
     * cursor mean the cached first page was also the last, so hasMorePages starts false.
     */
    private var didLoadLastPage = hasCachedItems() && currentCursor == null

    fun hasMorePages(): Boolean {
        return !didLoadLastPage
    }

    fun hasCachedItems(): Boolean {
        return !firstPageCache.isEmpty()
    }

    fun getFirstPageCache(): List<ChargingHistoryItem> {
        return firstPageCache
    }

    /**
     * The cache and shared cursor are replaced only after a successful fetch. If fetchHistory
     * throws, the error reaches the subscriber and the old cache stays.
     */
    @Throws(RequestExecutorException::class)
    fun fetchFirstPage(): Observable<List<ChargingHistoryItem>?> {
        return Observable.fromCallable { fetchHistory(null) }
                .concatMap { chargingHistoryItems ->
                    updateCache(chargingHistoryItems)
                    Observable.just(chargingHistoryItems)
                }
    }

    private fun updateCache(list: List<ChargingHistoryItem>?) {
        // A new list replaces the old one instead of clearing it, so a list already returned by
        // getFirstPageCache keeps the previous page.
        firstPageCache = ArrayList()
        // This runs after fetchHistory has set the instance cursor, so the companion stores the
        // cursor that follows the first page.
        Companion.currentCursor = currentCursor
        if (list != null) {
            firstPageCache.addAll(list)
        }
    }

    /**
     * Run fetchFirstPage first, or start with a cached first page; otherwise the cursor is null,
     * and this fetches the first page again.
     */
    fun fetchNextPage(): Observable<List<ChargingHistoryItem>?> {
        return Observable.fromCallable { fetchHistory(currentCursor) }
    }

    @Throws(RequestExecutorException::class)
    private fun fetchHistory(cursor: String?): List<ChargingHistoryItem>? {
        val response = RequestExecutorFactory.create()
                .execute(RequestUtils.createPostRequest("/charging/history", createRequest(cursor)),
                        TChargingHistoryResponse::class.java) as TChargingHistoryResponse
        // Every call overwrites both fields; a response with a null cursor sets didLoadLastPage,
        // so hasMorePages becomes false.
        currentCursor = response.cursor
        didLoadLastPage = currentCursor == null
        return mapResponse(response)
    }

    private fun createRequest(cursor: String?): TChargingHistoryRequest {
        val request = TChargingHistoryRequest()
        request.cursor = cursor
        return request
    }

    private fun mapResponse(response: TChargingHistoryResponse?): List<ChargingHistoryItem>? {
        // Null items give an empty list, so the cache becomes empty.
        if (response == null || response.items == null) return ArrayList()
        val list = ArrayList<ChargingHistoryItem>()

        if (response.items != null) {
            for (item in response.items) {
                list.add(toHistoryItem(item))
            }
        }

        return list
    }

    private fun toHistoryItem(item: TChargingHistoryItem): ChargingHistoryItem {
        val historyItem = ChargingHistoryItem()
        historyItem.chargingId = item.chargingId
        historyItem.regNo = item.regNo
        historyItem.cpcId = item.cpcId
        historyItem.facility = item.facility

        historyItem.startTime = DateTimeFormatter.format(item.startTime)
        historyItem.endTime = DateTimeFormatter.format(item.endTime)
        historyItem.energyDelivered = item.energyDelivered
        historyItem.priceCents = item.priceCents
        historyItem.creditCents = item.creditCents
        historyItem.discountCents = item.discountCents
        historyItem.discountName = item.discountName
        historyItem.operatorLogoUrl = item.operatorLogoUrl
        // The payment category is translated to a payment type by PaymentFacade, and discount
        // receipts go through DiscountMarshaller rather than being copied.
        historyItem.paymentType = PaymentFacade.toPaymentType(item.paymentCategory)
        historyItem.paymentCaption = item.paymentCaption
        historyItem.kWh = item.kwh
        historyItem.discountReceipts = DiscountMarshaller.fromTransport(item.discountReceipts)
        historyItem.rfid = item.rfid

        return historyItem
    }

    companion object {
        private var firstPageCache: MutableList<ChargingHistoryItem> = ArrayList()
        private var currentCursor: String? = null

        /**
         * This clears in place, so a list already returned by getFirstPageCache empties too. New
         * instances then start with no cursor and with hasMorePages true.
         */
        fun clearCache() {
            firstPageCache.clear()
            currentCursor = null
        }
    }

}
