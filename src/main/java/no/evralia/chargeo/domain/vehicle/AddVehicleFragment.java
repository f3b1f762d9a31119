/*
 * Shows a dialog that either creates a vehicle or edits the one passed under "EXTRA_VEHICLE" in
 * its arguments, and that argument alone decides edit mode. Saving checks the plate text, then
 * adds or updates through VehicleStore. A VehicleAlreadyExistException shows an error dialog and
 * leaves this dialog open. On success the vehicle goes back in an Intent to the fragment whose id
 * is in "EXTRA_PARENT_FRAGMENT_ID", through its onActivityResult with result code 0 for a new
 * vehicle and 1 for an edit, and the dialog then closes. The caller must set arguments holding
 * that parent id before showing it.
 */
package no.evralia.chargeo.domain.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.domain.vehicle.store.VehicleAlreadyExistException;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.util.CrashReporter;
import no.evralia.chargeo.util.DialogFactory;
import no.evralia.chargeo.util.ui.ChargeoDialogFragment;
import no.evralia.chargeo.view.BorderlessProgressButton;

public class AddVehicleFragment extends ChargeoDialogFragment {

    /**
     * The same tag is used to show the dialog and to look it up by tag from the list fragment, for
     * add and edit alike.
     */
    public static String FRAGMENT_TAG = "Add vehicle";
    private VehicleStore vehicleStore;
    private EditText plateText;
    private EditText nameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One store per fragment instance, used by both the add and the update path.
        vehicleStore = VehicleStoreFactory.createDefault();
    }

    @Override
    protected int getLayoutResource() {
        return 2131427366;
    }

    @Override
    protected void findViews(View view) {
        final BorderlessProgressButton saveButton = view.findViewById(R.id.add_vehicle_add_button);
        saveButton.configure(2131034205, getString(2131624289), createSaveClickListener());

        final BorderlessProgressButton cancelButton = view.findViewById(R.id.add_vehicle_cancel_button);
        cancelButton.configure(2131034145, getString(2131624008), createCancelClickListener());

        plateText = view.findViewById(R.id.add_vehicle_plate_text);
        nameText = view.findViewById(R.id.add_vehicle_description_text);
    }

    private View.OnClickListener createCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        };
    }

    private View.OnClickListener createSaveClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                triggerSave();
            }
        };
    }

    private void triggerSave() {
        // Only the plate is validated; the name may be left empty.
        if (validPlateText(plateText.getText().toString())) {
            if (inEditMode()) {
                UsageTracking.instance(getActivity()).trackUXAction("VehicleEdit");
                updateVehicle();
            } else {
                UsageTracking.instance(getActivity()).trackUXAction("VehicleAdd");
                storeVehicle();
            }
        } else {
            showInvalidPlateDialog();
        }
    }

    private void updateVehicle() {
        // Edit mode guarantees this argument is present; the object is changed in place and then
        // stored, so its UUID, and with it its identity, stays the same.
        Vehicle vehicle = (Vehicle) getArguments().getSerializable("EXTRA_VEHICLE");
        vehicle.update(String.valueOf(plateText.getText()), String.valueOf(nameText.getText()));
        try {
            vehicleStore.update(vehicle);
            sendUpdatedVehicleResultToFragment(vehicle);
            dismiss();
        } catch (VehicleAlreadyExistException e) {
            showDupeErrorDialog();
        }
    }

    private void sendUpdatedVehicleResultToFragment(Vehicle vehicle) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("EXTRA_UPDATED_VEHICLE", vehicle);
        // Result code 1 marks an edit; the receiving list fragment branches only on this code, not
        // on the request code.
        getMyParentFragment().onActivityResult(getTargetRequestCode(), 1, resultIntent);
    }

    private Fragment getMyParentFragment() {
        // -1 is the fallback when the id is absent, so a missing argument fails here with an
        // IllegalArgumentException instead of reaching a lookup.
        final int parentFragmentId = getArguments().getInt("EXTRA_PARENT_FRAGMENT_ID", -1);
        if (parentFragmentId == -1)
            throw new IllegalArgumentException("Parent fragment id is missing");
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) throw new IllegalArgumentException("Can't get hold of FragmentManager!");
        // The id is the parent's own getId(), looked up in the FragmentManager this dialog was
        // shown with.
        final Fragment parentFragment = fragmentManager.findFragmentById(parentFragmentId);
        if (parentFragment == null) throw new IllegalArgumentException("Parent fragment is null");
        return parentFragment;
    }

    private boolean inEditMode() {
        // Null-safe, so a dialog shown without any arguments counts as add mode.
        return getArguments() != null && getArguments().getSerializable("EXTRA_VEHICLE") != null;
    }

    private void showDupeErrorDialog() {
        final String title = getResources().getString(2131624321);
        final String message = getResources().getString(2131624323);
        DialogFactory.showCancelableMessageDialog(getActivity(), title, message);
    }

    private void showInvalidPlateDialog() {
        String title = getResources().getString(2131624321);
        final String message = getResources().getString(2131624320);
        DialogFactory.showCancelableMessageDialog(getActivity(), title, message);
    }

    private void storeVehicle() {
        // The constructor takes the name first and the plate second, the reverse of
        // Vehicle.update.
        final Vehicle vehicle = new Vehicle(
                String.valueOf(nameText.getText()),
                String.valueOf(plateText.getText()));
        try {
            vehicleStore.add(vehicle);
            sendCreatedVehicleResultToFragmentAndDismiss(vehicle);
        } catch (VehicleAlreadyExistException e) {
            showDupeErrorDialog();
        }
    }

    private void sendCreatedVehicleResultToFragmentAndDismiss(Vehicle vehicle) {
        Intent resultIntent = new Intent();
        // Sent under "EXTRA_VEHICLE" with result code 0, which the list fragment treats as a new
        // entry to append.
        resultIntent.putExtra("EXTRA_VEHICLE", vehicle);
        try {
            getMyParentFragment().onActivityResult(getTargetRequestCode(), 0, resultIntent);
        } catch (NullPointerException e) {
            CrashReporter.logException(e);
        }
        dismiss();
    }


    private boolean validPlateText(final String text) {
        // Needs at least three characters: "AB" is rejected and "AB1" passes.
        return !TextUtils.isEmpty(text) && text.length() > 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UsageTracking.instance(getActivity()).trackScreenView("AddVehicle");
        postShowKeyboard(plateText);
        // In edit mode this pre-fills both fields, so saving without changes writes back the same
        // plate and name.
        readArguments();
    }

    private void readArguments() {
        if (getArguments() != null) {
            Vehicle vehicle = (Vehicle) getArguments().getSerializable("EXTRA_VEHICLE");
            if (vehicle != null) {
                plateText.setText(vehicle.getPlateNumber());
                nameText.setText(vehicle.getName());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves into a throwaway bundle and drops the target fragment reference
        super.onSaveInstanceState(new Bundle());
        setTargetFragment(null, -1);
    }


}
