/*
 * Hosts a VehicleFragment in select mode and returns the chosen vehicle to the activity that
 * started it. On creation it sets up a toolbar with an up button, then passes itself to the
 * fragment as the SelectVehicleCallback, together with whether the vehicle store is empty. A
 * selection arrives through onVehicleSelected, which puts the vehicle in a result Intent under
 * EXTRA_VEHICLE, sets RESULT_OK and finishes. Leaving through the up button finishes without
 * setting a result.
 */
package no.evralia.chargeo.domain.vehicle.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.vehicle.Vehicle;
import no.evralia.chargeo.domain.vehicle.VehicleFragment;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;

public class SelectVehicleActivity extends AppCompatActivity implements SelectVehicleCallback {


    /**
     * Callers start this for a result so that they receive the selected vehicle.
     */
    public static Intent createLaunchIntent(Context targetContext) {
        return new Intent(targetContext, SelectVehicleActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);
        initToolbar();
        configureFragment();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.vehicle_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.vehicle_select_activity_title));
        }
    }

    private void configureFragment() {
        // Requires the layout to contain a VehicleFragment with this id.
        VehicleFragment fragment = (VehicleFragment) getSupportFragmentManager().findFragmentById(R.id.select_vehicle_fragment);
        fragment.setSelectMode(this, vehicleStoreIsEmpty());
    }

    private boolean vehicleStoreIsEmpty() {
        return VehicleStoreFactory.createDefault().getAll().isEmpty();
    }

    @Override
    public void onVehicleSelected(Vehicle vehicle) {

        Intent resultData = new Intent();
        resultData.putExtras(createVehicleBundle(vehicle));
        setResult(Activity.RESULT_OK, resultData);

        finish();
    }

    private Bundle createVehicleBundle(Vehicle vehicle) {
        Bundle bundle = new Bundle();
        // putSerializable requires Vehicle to be Serializable; callers read the vehicle back with
        // the same key.
        bundle.putSerializable("EXTRA_VEHICLE", vehicle);
        return bundle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No result is set here, so the caller receives the default RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
