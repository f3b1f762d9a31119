/*
 * Callbacks the history models use to drive the list screen: they set, replace or append items,
 * show or hide the list, progress and loading row, report errors, and query scroll position,
 * adapter emptiness and whether the load was user-triggered.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import java.util.List;

public interface ChargingHistoryContract {

    interface View {

        void onHistoryRequestError(Exception e);

        void onSetHistoryItems(List<ChargingHistoryItem> itemList);

        void replaceHistoryItems(List<ChargingHistoryItem> itemList);

        void addHistoryItems(List<ChargingHistoryItem> itemList);

        void updateVisibility(boolean visible);

        void updateLoadingItemVisibility();

        boolean getManuallyTriggered();

        void scrollToTopIfNecessary();

        void hideProgress();

        boolean scrolledToBottom();

        void fetchHistoryNextPage();

        boolean isAdapterEmpty();
    }
}
