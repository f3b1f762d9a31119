/*
 * Base for the paged history loaders. A subclass supplies the request Observable and the way
 * results reach the view, and fetchHistory subscribes on the IO scheduler and delivers on the main
 * thread. Each fetch first disposes the previous subscription, so one model has at most one live
 * request. isFetching is set when a fetch starts and cleared in both result handlers.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import com.glt.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class ChargingHistoryModel {

    public final ChargingHistoryContract.View view;
    /**
     * Public so callers can check whether this model is already loading.
     */
    public boolean isFetching;
    final HistoryFacade historyFacade;
    private Disposable disposable;

    ChargingHistoryModel(HistoryFacade historyFacade, ChargingHistoryContract.View view) {
        this.historyFacade = historyFacade;
        this.view = view;
    }

    public abstract Observable<List<ChargingHistoryItem>> loadHistoryItems() throws RequestExecutorException;

    public abstract void handleHistoryItems(List<ChargingHistoryItem> items);

    public void fetchHistory() throws RequestExecutorException {
        // Disposing first drops any result still in flight, so an older response cannot overwrite
        // the one being requested.
        disposeDisposable();
        isFetching = true;

        // loadHistoryItems is called synchronously, so a RequestExecutorException it throws
        // reaches the caller of fetchHistory rather than onError.
        disposable = loadHistoryItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, e -> onError((Exception) e));
    }

    private void onSuccess(List<ChargingHistoryItem> chargingHistoryItems) {
        isFetching = false;
        handleHistoryItems(chargingHistoryItems);
        view.updateVisibility(true);
        view.updateLoadingItemVisibility();
        view.hideProgress();
        // If the list is still scrolled to the bottom once items arrive, for example when a short
        // page does not fill the screen, the next page is requested at once, and loading continues
        // until the view can scroll.
        if (view.scrolledToBottom()) {
            view.fetchHistoryNextPage();
        }
    }

    private void onError(Exception e) {
        isFetching = false;
        // The list is hidden before the view gets the error.
        view.updateVisibility(false);
        view.onHistoryRequestError(e);
    }

    public void disposeDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
