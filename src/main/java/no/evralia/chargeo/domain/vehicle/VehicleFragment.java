/*
 * Lists the stored vehicles in a RecyclerView and shows an info card in place of the list when
 * there are none. Adding starts from the menu item, only while the store has room, or from the
 * info card button; editing comes in through EditVehicleListener.onRequestEdit. Both open
 * AddVehicleFragment with this fragment's id, and that dialog reports back through
 * onActivityResult: code 0 appends a new vehicle and any other code replaces an edited one.
 * setSelectMode needs the adapter built in onCreateView; it turns on select mode, in which a newly
 * created vehicle is handed straight to the callback.
 */
package no.evralia.chargeo.domain.vehicle;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.domain.vehicle.select.SelectVehicleCallback;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.util.DialogFactory;
import no.evralia.chargeo.util.ui.SpaceItemDecoration;
import no.evralia.chargeo.view.cards.InfoCardView;

public class VehicleFragment extends Fragment implements EditVehicleListener {
    private RecyclerView recyclerView;
    private VehicleRecyclerAdapter recyclerAdapter;
    private VehicleStore vehicleStore;
    private InfoCardView vehicleInfoView;
    private SelectVehicleCallback selectVehicleCallback;
    private boolean autoShowAddDialogEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store must exist before onCreateView, which reads it to build the adapter.
        createStore();
    }

    private void createStore() {
        vehicleStore = VehicleStoreFactory.createDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(2131427477, container, false);
        // Views are found first because the adapter is given the info card.
        findViews(view);
        configureVehicleInfoView();
        configureRecyclerView();
        return view;
    }

    private void findViews(View view) {
        recyclerView = view.findViewById(R.id.vehicle_recycler_view);
        vehicleInfoView = view.findViewById(R.id.vehicle_fragment_info_card);
    }

    private void configureVehicleInfoView() {
        vehicleInfoView.setTitle(getString(2131624326));
        vehicleInfoView.setMessage(getString(2131624327));
        vehicleInfoView.configureRightButton(2131034205, getString(2131623995), view -> showAddDialog());
    }

    private void configureRecyclerView() {
        createAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(2131099736)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void createAdapter() {
        List<Vehicle> all = vehicleStore.getAll();
        recyclerAdapter = new VehicleRecyclerAdapter(all, vehicleInfoView, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UsageTracking.instance(getActivity()).trackScreenView("VehicleList");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setInitialVisibility();
        // autoShowAddDialogEnabled is set only by setSelectMode, so the dialog opens here only if
        // that call came between onCreateView and this point. The tag check stops a second dialog
        // when one with that tag is already in the FragmentManager, for example after recreation.
        if (shouldAutoShowAddDialog()) {
            showAddDialog();
        }
    }

    private boolean shouldAutoShowAddDialog() {
        return autoShowAddDialogEnabled && !isShowingAddVehicleFragment();
    }

    private boolean isShowingAddVehicleFragment() {
        return findAddVehicleFragment() != null;
    }

    private void setInitialVisibility() {
        List<Vehicle> all = vehicleStore.getAll();
        // Exactly one of the two is visible: with 0 vehicles only the info card shows, and with 2
        // only the list.
        recyclerView.setVisibility(all.size() > 0 ? View.VISIBLE : View.GONE);
        vehicleInfoView.setVisibility(all.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1001 is matched again in onOptionsItemSelected.
        final MenuItem item = menu.add(Menu.NONE, 1001, Menu.NONE, getActivity().getString(2131624328));
        item.setIcon(2131165342);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1001) {
            if (vehicleStore.roomForMore()) {
                showAddDialog();
            } else {
                showLimitErrorDialog();
            }
            // The click is consumed in both branches, including when the limit dialog is shown.
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    private void showAddDialog() {
        AddVehicleFragment addVehicleFragment = new AddVehicleFragment();
        Bundle args = new Bundle();
        // No "EXTRA_VEHICLE" is passed, so the dialog runs in add mode; the id lets it find this
        // fragment again to deliver the result.
        args.putInt("EXTRA_PARENT_FRAGMENT_ID", getId());
        addVehicleFragment.setArguments(args);
        addVehicleFragment.show(getFragmentManager(), AddVehicleFragment.FRAGMENT_TAG);
    }

    private void showLimitErrorDialog() {
        final String title = getResources().getString(2131624321);
        // The limit shown in the message is the literal 3 formatted into the string.
        final String message = String.format(getResources().getString(2131624322), 3);
        DialogFactory.showCancelableMessageDialog(getActivity(), title, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read before the branch, but used only for result code 0, where the dialog puts the
        // created vehicle under this key.
        Vehicle vehicle = (Vehicle) data.getSerializableExtra("EXTRA_VEHICLE");
        if (resultCode == 0) {
            recyclerAdapter.add(vehicle);
            updateRecyclerViewVisibility();
            // Fades the info card out, then sets it GONE when the animation ends, because at alpha
            // 0 alone it would still take up layout space.
            hideEmptyViewAnimated();
            if (shouldAutoSelectCreatedVehicle()) {
                selectVehicleCallback.onVehicleSelected(vehicle);
            }
        } else {
            // Any non-zero code is treated as an edit and read from "EXTRA_UPDATED_VEHICLE".
            Vehicle updatedVehicle = (Vehicle) data.getSerializableExtra("EXTRA_UPDATED_VEHICLE");
            recyclerAdapter.update(updatedVehicle);
        }

    }

    private void updateRecyclerViewVisibility() {
        recyclerView.setVisibility(recyclerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void hideEmptyViewAnimated() {
        vehicleInfoView.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                vehicleInfoView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    private boolean shouldAutoSelectCreatedVehicle() {
        return isSelectMode();
    }

    public boolean isSelectMode() {
        return selectVehicleCallback != null;
    }

    @Override
    public void onRequestEdit(Vehicle vehicle) {
        AddVehicleFragment editVehicleFragment = new AddVehicleFragment();
        final Bundle args = new Bundle();
        args.putInt("EXTRA_PARENT_FRAGMENT_ID", getId());
        // Passing the vehicle puts the dialog in edit mode and pre-fills its fields.
        args.putSerializable("EXTRA_VEHICLE", vehicle);
        editVehicleFragment.setArguments(args);
        // Request code 1000 comes back as requestCode, but onActivityResult branches only on
        // resultCode.
        editVehicleFragment.setTargetFragment(this, 1000);
        editVehicleFragment.show(getFragmentManager(), AddVehicleFragment.FRAGMENT_TAG);
    }

    @Override
    public void onDelete(Vehicle vehicle) {
        // Only the list visibility follows the adapter count; the info card is not shown again
        // here.
        updateRecyclerViewVisibility();
    }

    public void setSelectMode(SelectVehicleCallback callback, boolean autoShowAddDialogEnabled) {
        this.autoShowAddDialogEnabled = autoShowAddDialogEnabled;
        selectVehicleCallback = callback;
        // recyclerAdapter is created in onCreateView, so calling this earlier reaches a null
        // adapter. notifyDataSetChanged then makes the adapter rebind its items after the callback
        // changes.
        recyclerAdapter.setSelectVehicleCallback(callback);
        recyclerAdapter.notifyDataSetChanged();
    }

    private Fragment findAddVehicleFragment() {
        // Add and edit share one tag, so an open edit dialog also counts as showing.
        return getFragmentManager().findFragmentByTag(AddVehicleFragment.FRAGMENT_TAG);
    }
}
