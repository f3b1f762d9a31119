/*
 * Binds a mutable list of vehicles to card rows in a RecyclerView and keeps that list, the
 * persisted VehicleStore and the rows on screen in step as vehicles are added, edited, selected or
 * deleted. Select mode is on whenever a SelectVehicleCallback has been set. In select mode rows
 * lose their edit and delete buttons, become tappable, and only the most recently used vehicle is
 * drawn as active. Edits and deletions go outward through EditVehicleListener, while a selection
 * first writes the chosen vehicle as most recently used and then calls the callback. When the last
 * row is deleted, the supplied empty view is faded in.
 */
package no.evralia.chargeo.domain.vehicle;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.domain.vehicle.select.SelectVehicleCallback;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.util.DialogFactory;

public class VehicleRecyclerAdapter extends RecyclerView.Adapter<VehicleRecyclerAdapter.ViewHolder> {

    private final View emptyView;
    private final EditVehicleListener listener;
    private final VehicleStore vehicleStore;
    /**
     * Held by reference, not copied, so add and the removal in ViewHolder change the caller's list
     * as well.
     */
    private List<Vehicle> vehicles;
    /**
     * Null until setSelectVehicleCallback is called; whether it is set is the only thing that
     * decides select mode.
     */
    private SelectVehicleCallback selectVehicleCallback;

    public VehicleRecyclerAdapter(List<Vehicle> vehicles,
                                  View emptyView,
                                  EditVehicleListener listener) {
        this.vehicles = vehicles;
        this.emptyView = emptyView;
        this.listener = listener;
        // Each createDefault call builds a fresh store, but every such store reads and writes the
        // same shared preferences, so this instance sees changes made through the others.
        vehicleStore = VehicleStoreFactory.createDefault();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        VehicleCardView vehicleCardView = new VehicleCardView(viewGroup.getContext());
        return new ViewHolder(vehicleCardView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(vehicles.get(position), position);
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }


    public void add(Vehicle vehicle) {
        // In select mode the new vehicle always becomes most recent; otherwise it does only when
        // getMostRecentlyUsed is null, which happens only when the store holds no vehicles. The
        // vehicle itself is not persisted here.
        if (isSelectMode() || vehicleStore.getMostRecentlyUsed() == null) {
            vehicleStore.setMostRecentlyUsed(vehicle);
        }

        vehicles.add(vehicle);
        // indexOf returns the first equal entry, which is the one just appended unless an equal
        // vehicle was already in the list.
        notifyItemInserted(vehicles.indexOf(vehicle));

    }

    /**
     * Copies plate and name onto every listed vehicle equal to the argument and rebinds each such
     * row; with no match nothing changes.
     */
    public void update(Vehicle vehicle) {
        for (int i = 0; i < vehicles.size(); i++) {
            Vehicle item = vehicles.get(i);
            if (item.equals(vehicle)) {
                item.update(vehicle.getPlateNumber(), vehicle.getName());
                notifyItemChanged(i);
            }
        }
    }

    public void setSelectVehicleCallback(SelectVehicleCallback selectVehicleCallback) {
        this.selectVehicleCallback = selectVehicleCallback;
    }

    private boolean isSelectMode() {
        return selectVehicleCallback != null;
    }

    /**
     * Inner rather than static so it can reach the adapter's list, store, listener and callback.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final VehicleCardView vehicleCardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vehicleCardView = (VehicleCardView) itemView;
        }

        /**
         * Listeners are set again on every bind because holders are recycled across vehicles. The
         * position is handed to the card as given, which is why removeVehicle rebinds the rows
         * that follow a deletion.
         */
        public void bind(Vehicle vehicle, int position) {
            vehicleCardView.setVehicle(vehicle, position);
            vehicleCardView.configureEditButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRequestEdit(vehicle);
                }
            });
            vehicleCardView.configureDeleteButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDeleteDialog(v.getContext(), vehicle);
                }
            });

            if (isSelectMode()) {
                vehicleCardView.hideButtons();
                vehicleCardView.setContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onVehicleSelected(vehicle);
                    }
                });
            }

            // Outside select mode every card is active. In select mode only the store's most
            // recent vehicle is active; when no mark resolves, that is the store's first vehicle.
            boolean defaultActive = !isSelectMode() || isMostRecent(vehicle);
            vehicleCardView.showAsActive(defaultActive);
        }

        private boolean isMostRecent(Vehicle vehicle) {
            // Reads through a newly built store instead of the adapter's field; both read the same
            // preferences.
            return VehicleStoreFactory.createDefault().isMostRecent(vehicle);
        }

        private void onVehicleSelected(Vehicle vehicle) {
            // Returns early when no callback is set, so the callback call below is never reached
            // with null.
            if (!isSelectMode()) {
                return;
            }

            vehicleCardView.showAsActive(true);
            // Written before the callback runs, because SelectVehicleActivity's callback ends the
            // activity.
            vehicleStore.setMostRecentlyUsed(vehicle);
            selectVehicleCallback.onVehicleSelected(vehicle);
        }

        private void showConfirmDeleteDialog(final Context context, final Vehicle vehicle) {

            // Runs only when the dialog invokes this listener; the tracking event is recorded
            // before the removal.
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UsageTracking.instance(context).trackUXAction("VehicleRemove");
                    removeVehicle(vehicle);
                }
            };
            DialogFactory.showYesNoDialog(
                    context,
                    context.getString(R.string.vehicle_delete_dialog_title),
                    String.format(context.getString(R.string.vehicle_delete_dialog_body), vehicle.getPlateNumber()),
                    onClickListener);
        }


        private void removeVehicle(Vehicle vehicle) {

            // Taken before the list changes, because indexOf no longer finds the vehicle once it
            // has been removed.
            int index = vehicles.indexOf(vehicle);
            notifyItemRemoved(index);

            vehicles.remove(vehicle);
            vehicleStore.remove(vehicle);

            // Reported only after both the list and the store have dropped the vehicle.
            listener.onDelete(vehicle);

            if (vehicles.size() == 0) {
                showEmptyViewAnimated();
            } else {

                if (vehicleStore.isMostRecent(vehicle)) {
                    vehicleStore.setMostRecentlyUsed(vehicles.get(0));
                }

                // Rows from the removed index onward each move up one, so they are rebound to
                // refresh the positions held by their cards. For example, deleting index 0 of
                // three vehicles rebinds the new rows 0 and 1.
                for (int i = index; i < getItemCount(); i++) {
                    notifyItemChanged(i);
                }
            }
        }

        private void showEmptyViewAnimated() {
            // Made visible first so that the fade toward full opacity can be seen; the fade starts
            // from whatever alpha the view currently has.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.animate().alpha(1).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }
    }
}
