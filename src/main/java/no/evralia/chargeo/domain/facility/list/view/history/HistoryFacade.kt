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

/**
 * Pages through charging history by cursor. The first page is also kept in a cache shared by all
 * instances.
 */
class HistoryFacade {

    /**
     * This instance field is the cursor used for paging; it starts at the companion's cursor, the
     * one that came with the cached first page, and clearCache resets only the companion's.
     */
    private var currentCursor: String? = Companion.currentCursor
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

    @Throws(RequestExecutorException::class)
    fun fetchFirstPage(): Observable<List<ChargingHistoryItem>?> {
        // The cache is replaced only after a successful fetch, so an error leaves the old cache in
        // place.
        return Observable.fromCallable { fetchHistory(null) }
                .concatMap { chargingHistoryItems ->
                    updateCache(chargingHistoryItems)
                    Observable.just(chargingHistoryItems)
                }
    }

    private fun updateCache(list: List<ChargingHistoryItem>?) {
        // A new list is assigned, not cleared, so lists returned earlier by getFirstPageCache keep
        // their old contents.
        firstPageCache = ArrayList()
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
        // A null cursor in the response marks the last page.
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
        val item1 = ChargingHistoryItem()
        item1.chargingId = item.chargingId
        item1.regNo = item.regNo
        item1.cpcId = item.cpcId
        item1.facility = item.facility

        item1.startTime = DateTimeFormatter.format(item.startTime)
        item1.endTime = DateTimeFormatter.format(item.endTime)
        item1.energyDelivered = item.energyDelivered
        item1.priceCents = item.priceCents
        item1.creditCents = item.creditCents
        item1.discountCents = item.discountCents
        item1.discountName = item.discountName
        item1.operatorLogoUrl = item.operatorLogoUrl
        item1.paymentType = PaymentFacade.toPaymentType(item.paymentCategory)
        item1.paymentCaption = item.paymentCaption
        item1.kWh = item.kwh
        item1.discountReceipts = DiscountMarshaller.fromTransport(item.discountReceipts)
        item1.rfid = item.rfid

        return item1
    }

    companion object {
        private var firstPageCache: MutableList<ChargingHistoryItem> = ArrayList()
        private var currentCursor: String? = null

        fun clearCache() {
            firstPageCache.clear()
            currentCursor = null
        }
    }

}
