/*
 * Loads the first page of charging history through the facade and decides whether it updates the
 * list already shown or sets a new one.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import com.glt.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;

import java.util.List;

public class ChargingHistoryFirstPageModel extends ChargingHistoryModel {

    public ChargingHistoryFirstPageModel(HistoryFacade historyFacade, ChargingHistoryContract.View view) {
        super(historyFacade, view);
    }

    @Override
    public Observable<List<ChargingHistoryItem>> loadHistoryItems() throws RequestExecutorException {
        return historyFacade.fetchFirstPage();
    }

    @Override
    public void handleHistoryItems(List<ChargingHistoryItem> chargingHistoryItems) {
        // A background refresh of a non-empty list replaces the items and scrolls up if needed. A
        // manual refresh or an empty adapter sets the list anew; for example, the first load with
        // nothing shown goes to onSetHistoryItems.
        if (!view.getManuallyTriggered() && !view.isAdapterEmpty()) {
            view.replaceHistoryItems(chargingHistoryItems);
            view.scrollToTopIfNecessary();
        } else {
            view.onSetHistoryItems(chargingHistoryItems);
        }
    }

}
