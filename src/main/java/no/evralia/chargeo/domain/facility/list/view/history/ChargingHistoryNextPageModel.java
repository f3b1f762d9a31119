/*
 * Loads the following page of charging history through the facade and appends it to the items the
 * view already shows; the base class runs the request and the view updates that follow.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import com.glt.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;

import java.util.List;

public class ChargingHistoryNextPageModel extends ChargingHistoryModel {
    public ChargingHistoryNextPageModel(HistoryFacade historyFacade, ChargingHistoryContract.View view) {
        super(historyFacade, view);
    }

    @Override
    public Observable<List<ChargingHistoryItem>> loadHistoryItems() throws RequestExecutorException {
        return historyFacade.fetchNextPage();
    }

    @Override
    public void handleHistoryItems(List<ChargingHistoryItem> chargingHistoryItems) {
        view.addHistoryItems(chargingHistoryItems);
    }


}
