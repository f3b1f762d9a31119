/*
 * Shows a filterable list of charging facilities, with a sliding bottom panel whose settings
 * change which rows appear. FacilityFetcher tasks load facilities in the background and report
 * back through onPreFetch, onPostFacilityFetch and onPostExFacilityFetch. The results are kept in
 * the facilities and exFacilities fields, and FacilityListItemController turns them into rows that
 * FacilityListAdapter shows. Text changes from the activity and setting changes from the panel
 * either rebuild those rows or refilter them. The host activity is cast to both FacilityActivity
 * and LocationReceiverAdministrator. The bound view fields are usable only between onCreateView
 * and onDestroyView.
 */
package no.evralia.chargeo.domain.facility.list;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.domain.external_facility.facility.ExFacility;
import no.evralia.chargeo.domain.external_facility.facility.ExFacilityStore;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.FacilityActivity;
import no.evralia.chargeo.domain.facility.list.view.ChargeoSlidingUpPanelLayout;
import no.evralia.chargeo.domain.facility.list.view.FacilityListSlideUpContent;
import no.evralia.chargeo.domain.facility.list.view.SlideUpItemListener;
import no.evralia.chargeo.domain.facility.store.FacilityStore;
import no.evralia.chargeo.util.ChargeoErrorHandler;
import no.evralia.chargeo.util.FacilityFetcher;
import no.evralia.chargeo.util.FacilityFetcherContract;
import no.evralia.chargeo.util.MutuallyExclusiveVisibility;
import no.evralia.chargeo.util.PartnerUtil;
import no.evralia.chargeo.util.location.LocationReceiver;
import no.evralia.chargeo.util.location.LocationReceiverAdministrator;
import no.evralia.chargeo.view.SwipeRefreshColorScheme;

public class FacilityListFragment extends Fragment implements FacilityListListener, TextInputListener,
        ChargeoSlidingUpPanelLayout.PanelSlideListener, SlideUpItemListener, FacilityFetcherContract.FullFacilityFetcherListener,
        LocationReceiver {

    @BindView(R.id.common_visibility_progress)
    View progress;
    @BindView(R.id.facility_list_swipe_refresh)
    SwipeRefreshLayout swipeView;
    @BindView(R.id.facility_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.facility_list_sliding_layout)
    ChargeoSlidingUpPanelLayout slidingLayout;
    @BindView(R.id.facility_list_slide_up_content)
    FacilityListSlideUpContent slideUpContent;
    @BindView(R.id.facility_list_frame_layout)
    FrameLayout frameLayout;

    /**
     * Switches between the swipe-refresh list and the progress view; it is created only once both
     * views are bound.
     */
    private MutuallyExclusiveVisibility visibility;

    private FacilityListAdapter listAdapter;
    /**
     * Builds rows from facilities and exFacilities and applies the text filter; it shares
     * listAdapter, so the adapter must still be told to redraw afterwards.
     */
    private FacilityListItemController listItemsController;

    private Unbinder unbinder;
    /**
     * Set only when a fetch yields a non-empty list; as a fragment field it outlives the view, so
     * a recreated view skips the initial fetch.
     */
    private boolean performedInitialRefresh;

    private ChargeoErrorHandler errorHandler;

    /**
     * Latest fetch results; null until the first callback, and exFacilities stays null unless the
     * external fetch has run.
     */
    private List<Facility> facilities;
    private List<ExFacility> exFacilities;
    /**
     * Non-null only while a fetch is in flight; the fetch callbacks and cancelAsyncTask reset them
     * to null, and shouldRefreshFacilities relies on that.
     */
    private FacilityFetcher.FacilitiesTask facilitiesTask;
    private FacilityFetcher.ExFacilitiesTask exFacilitiesTask;
    /**
     * Pending settings-change work; it is disposed before new work starts and whenever fetched
     * data arrives, so an older rebuild cannot run over fresh data.
     */
    private Disposable settingChangedDisposable;

    public static FacilityListFragment newInstance() {
        return new FacilityListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any fetch can start, because the fetch callbacks report errors
        // through it.
        errorHandler = new ChargeoErrorHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131427403, container, false);
        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        visibility = new MutuallyExclusiveVisibility(swipeView, progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A cast of null does not throw, so the null check covers a detached fragment; the
        // FacilityActivity cast below assumes the same activity.
        final LocationReceiverAdministrator receiverAdmin = (LocationReceiverAdministrator) getActivity();
        if (null != receiverAdmin) {
            receiverAdmin.registerReceiver(this);
        }
        ((FacilityActivity) getActivity()).registerTextInputListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UsageTracking.instance(getActivity()).trackScreenView("FindConnector");

        // The list and the swipe view are set up before any fetch, because the fetch callbacks use
        // both.
        initFacilityList();
        initSwipeToRefresh();
        initSlidingLayout();

        // The first view fetches with the precise flag off; a recreated view after a successful
        // load only reveals the list.
        if (!performedInitialRefresh) {
            fetchFacilitiesAsync(false);
        } else {
            visibility.setVisibleView(swipeView);
        }
    }

    private void initFacilityList() {
        listAdapter = new FacilityListAdapter(this);
        listItemsController = new FacilityListItemController(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only real vertical movement is passed to the activity; callbacks with dy of zero
                // are ignored.
                if (Math.abs(dy) > 0 && getActivity() != null) {
                    ((FacilityActivity) getActivity()).onScroll();
                }
            }
        });
    }

    private void initSwipeToRefresh() {
        swipeView.setColorSchemeResources(SwipeRefreshColorScheme.create());
        // A manual pull asks for a precise fetch, while the first-view and resume fetches pass
        // false.
        swipeView.setOnRefreshListener(() -> fetchFacilitiesAsync(true));
    }

    private void fetchFacilitiesAsync(boolean fetchPrecisely) {
        facilitiesTask = new FacilityFetcher.FacilitiesTask(FacilityListFragment.this, fetchPrecisely);
        facilitiesTask.execute();
    }

    private void initSlidingLayout() {
        // For this partner the panel is hidden and no header, item or slide listeners are set, so
        // the panel callbacks below never fire.
        if (PartnerUtil.isBilkraft()) {
            slidingLayout.setPanelState(ChargeoSlidingUpPanelLayout.PanelState.HIDDEN);
        } else {
            slideUpContent.setOnHeaderClickListener(view -> onSlideUpContentClicked());
            slideUpContent.setSlideUpItemListener(this);
            slideUpContent.loadPlugTypeMappings(getActivity());
            // Panel setup waits for the first layout pass, when the views have their sizes.
            addGlobalLayoutListener();
        }
    }

    private void onSlideUpContentClicked() {
        // Toggles the panel: expanded or anchored collapses it, collapsed expands it, and any
        // other state, such as hidden, is ignored.
        switch (slidingLayout.getPanelState()) {
            case EXPANDED:
            case ANCHORED:
                collapseSlidingPanel();
                break;
            case COLLAPSED:
                expandSlidingPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Updates both the panel state and the header content so they stay in step;
     * onPanelStateChanged does the same when the user drags.
     */
    private void collapseSlidingPanel() {
        slidingLayout.setPanelState(ChargeoSlidingUpPanelLayout.PanelState.COLLAPSED);
        slideUpContent.setCollapsed(getContext());
    }

    private void expandSlidingPanel() {
        slideUpContent.setExpanded(getContext());
        slidingLayout.setPanelState(ChargeoSlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void addGlobalLayoutListener() {
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Registers the slide listener and starts the panel collapsed once the layout is
                // measured.
                configureSlidingLayout();
                slidingLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void configureSlidingLayout() {
        slidingLayout.addPanelSlideListener(this);
        setInitialSlidingState();
    }

    private void setInitialSlidingState() {
        collapseSlidingPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on resume only when no fetch is running and the adapter holds nothing, for
        // example after an earlier fetch returned an empty list.
        if (shouldRefreshFacilities()) {
            fetchFacilitiesAsync(false);
        }
        // Re-reads the saved panel settings on each resume so changes made elsewhere appear.
        slideUpContent.refreshPersistedSettings();
    }

    private boolean shouldRefreshFacilities() {
        return null == facilitiesTask && !listAdapter.hasFacilities();
    }

    /**
     * Shows the spinner and the progress view before a settings-driven rebuild; refreshingDone
     * undoes both.
     */
    public void setRefreshView() {
        swipeView.setRefreshing(true);
        visibility.setVisibleView(progress);
    }

    private void refreshingDone() {
        swipeView.setRefreshing(false);
        visibility.setVisibleView(swipeView);
    }

    public void onAllFacilitiesSettingChanged(String input) {
        // Runs from the main thread in onAllFacilitiesSettingChanged(), like the fetches it
        // cancels.
        cancelAsyncTask();
        // With external facilities enabled, the rows are rebuilt later in onPostExFacilityFetch
        // after a new external fetch; otherwise they are rebuilt now from the current lists and
        // then filtered.
        if (ExFacilityStore.isEnabled()) {
            fetchExFacilitiesAsync();
        } else {
            listItemsController.createItems(facilities, exFacilities);
            refreshFilterAsync(input);
        }
    }

    public void refreshFilterAsync(String input) {
        // Does nothing until the first populate has built the items, so an early filter change
        // cannot work on an empty list nor cancel the fetch that builds it.
        if (listItemsController.itemsWasCreated()) {
            cancelAsyncTask();
            // Rebuilds the rows, filters them, publishes them and passes the filter to the
            // adapter; the redraw is left to the caller's setFacilityItems.
            listItemsController.createItems(facilities, exFacilities);
            listItemsController.setFilterAsync(input);
            listItemsController.setFacilityItems();
            listAdapter.setFilter(input);
        }
    }

    public void fetchExFacilitiesAsync() {
        // Stored so cancelAsyncTask can stop it and its callback can clear it.
        exFacilitiesTask = new FacilityFetcher.ExFacilitiesTask(this, getContext());
        exFacilitiesTask.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending fetches and settings work before unbind sets the view fields to null.
        cancelAsyncTask();
        disposeSettingChangedDisposable();
        unbinder.unbind();
    }

    private void cancelAsyncTask() {
        if (facilitiesTask != null) {
            // The fields are set to null after cancelling, so shouldRefreshFacilities sees no
            // fetch in flight.
            facilitiesTask.cancel(true);
            facilitiesTask = null;
        }
        if (exFacilitiesTask != null) {
            exFacilitiesTask.cancel(true);
            exFacilitiesTask = null;
        }
    }

    private void disposeSettingChangedDisposable() {
        // Safe to call repeatedly; a null or already disposed value is skipped.
        if (settingChangedDisposable != null && !settingChangedDisposable.isDisposed()) {
            settingChangedDisposable.dispose();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        listAdapter.updateLocation(location);
    }

    @Override
    public void onTextChanged(String text) {
        // Filters synchronously through refreshFilter, which, unlike refreshFilterAsync, neither
        // rebuilds the rows nor cancels fetches.
        refreshFilter(text);
    }

    public void refreshFilter(String input) {
        if (listItemsController.itemsWasCreated()) {
            listItemsController.setFilter(input);
            listAdapter.setFilter(input);
        }
    }

    /**
     * Redraws the whole list and ends the refreshing state; it runs when settings work completes.
     */
    public void setFacilityItems() {
        listAdapter.notifyDataSetChanged();
        refreshingDone();
    }

    public List<Facility> getFacilities() {
        return facilities;
    }

    @Override
    public void onFacilityItemClicked(FacilityListItem listItem) {
        // A row that cannot expand shows a short toast instead.
        if (listItem.canExpand()) {
            listItemsController.parentClicked(listItem);
        } else {
            Toast.makeText(getActivity(), getString(2131624107), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectorItemClicked(FacilityListItem listItem) {
        // Ignored when the fragment is detached.
        if (null != getActivity()) {
            ((FacilityActivity) getActivity()).onConnectorSelected(listItem.facility, listItem.connector);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View panel, ChargeoSlidingUpPanelLayout.PanelState previousState, ChargeoSlidingUpPanelLayout.PanelState newState) {
        // Mirrors panel states set by dragging into the header; states not listed leave the header
        // unchanged.
        switch (newState) {
            case ANCHORED:
            case EXPANDED:
                slideUpContent.setExpanded(getContext());
                break;

            case HIDDEN:
            case COLLAPSED:
                slideUpContent.setCollapsed(getContext());
                break;
        }
    }

    @Override
    public void onPreFetch(boolean isSwipeToRefresh) {
        // A pull-to-refresh keeps the list visible with its spinner; other fetches swap in the
        // full progress view.
        if (isSwipeToRefresh) {
            swipeView.setRefreshing(true);
        } else {
            visibility.setVisibleView(progress);
        }
    }

    @Override
    public void onPostFacilityFetch(List<Facility> facilities, Exception exception) {
        // Pending settings work is dropped because the data it would rebuild from is being
        // replaced.
        disposeSettingChangedDisposable();
        this.facilities = facilities;
        facilitiesTask = null;
        // For example, if the fetch throws and the store holds ten facilities, those ten are shown
        // and no error is reported; if the store is empty, the error is reported.
        if (exception != null) {
            exception.printStackTrace();
            // Fall back to the stored facilities.
            this.facilities = FacilityStore.loadAll();
        }
        // A fetch that returns an empty list without an error leaves the current rows and shows no
        // error.
        if (null != this.facilities && !this.facilities.isEmpty()) {
            populate();
            performedInitialRefresh = true;
            slideUpContent.loadPlugTypeMappings(getActivity());
        } else if (exception != null) {
            onFacilitiesFailed(exception);
        }
        // Runs on every path, so the spinner and progress view never stay up.
        refreshingDone();
    }

    private void populate() {
        // exFacilities may still be null here when the external fetch has not run.
        listItemsController.createItems(facilities, exFacilities);
        listItemsController.setFacilityItems();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPersistingError(Exception e) {
        errorHandler.handleError(e);
    }

    @Override
    public void onPostExFacilityFetch(List<ExFacility> facilities) {
        // An empty or null result is stored but does not rebuild the rows; refreshing still ends.
        exFacilities = facilities;
        exFacilitiesTask = null;
        if (null != exFacilities && !exFacilities.isEmpty()) {
            disposeSettingChangedDisposable();
            populate();
        }
        refreshingDone();
    }

    private void onFacilitiesFailed(Exception exception) {
        // Hides both the list and the progress view before the error is reported.
        visibility.setVisibleView(null);
        errorHandler.handleError(exception);
    }

    @Override
    public void onFacilityFilterChanged() {
        disposeSettingChangedDisposable();
        // The progress view is shown before the rebuild is queued, and setFacilityItems hides it
        // again when the work completes.
        setRefreshView();
        // The filter rebuild runs on the main thread, which also reads the items, and the adapter
        // is told once it is done.
        settingChangedDisposable = Completable.fromAction(() -> refreshFilterAsync(getQuery()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setFacilityItems);
    }

    @Override
    public void onAllFacilitiesSettingChanged() {
        disposeSettingChangedDisposable();
        setRefreshView();
        // With external facilities enabled, the completion handler skips setFacilityItems and the
        // external fetch callback ends the refresh instead.
        settingChangedDisposable = Completable.fromAction(() -> onAllFacilitiesSettingChanged(getQuery()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onAllFacilitiesSettingChangeExecuted());
    }

    private String getQuery() {
       FacilityActivity activity = (FacilityActivity) getActivity();
        // Returns an empty query when the fragment is detached; an empty filter matches every row.
        return activity != null ? activity.getFilterInputText() : "";
    }

    private void onAllFacilitiesSettingChangeExecuted() {
        if (!ExFacilityStore.isEnabled()) {
            setFacilityItems();
        }
    }
}
