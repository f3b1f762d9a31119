/*
 * Shows a list of facilities to inspect. It binds its views with ButterKnife, sets up the toolbar
 * and a linear RecyclerView, and then hands the RecyclerView and the current fine-location
 * permission state to a new InspectFacilitiesListPresenter. The presenter fills the list and calls
 * back through the InspectFacilitiesView methods to hide the progress bar or to open
 * InspectionActivity for a tapped facility. The presenter is detached in onDestroy so that its
 * location updates stop with the screen.
 */
package no.evralia.chargeo.inspection.facility_list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.inspection.facility_inspection.InspectionActivity;

public class InspectFacilitiesActivity extends AppCompatActivity
        implements InspectFacilitiesContract.InspectFacilitiesView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.inspect_facility_progress)
    ProgressBar progressbar;
    @BindView(R.id.inspect_facilities_recycler_view)
    RecyclerView recyclerView;

    private InspectFacilitiesListPresenter presenter;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, InspectFacilitiesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427418);
        // Binding must come before initGui, which reads toolbar and recyclerView; until this call
        // those fields are null.
        ButterKnife.bind(this);

        // initGui runs first so that the RecyclerView already has its layout manager when
        // bindPresenter sets the presenter's adapter on it.
        initGui();
        bindPresenter();
    }

    private void initGui() {
        initToolbar();
        initRecyclerView();
    }

    private void initToolbar() {
        toolbar.setTitle(getString(2131624165));
        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity instead of passing the item on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
    }

    public void bindPresenter() {
        presenter = new InspectFacilitiesListPresenter();
        // The permission is read once, at attach time. A grant given later does not reach this
        // presenter, which starts its location provider only when this value is true.
        presenter.onAttach(this, recyclerView, locationPermissionGranted());
    }

    private boolean locationPermissionGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's location provider, if one was started.
        presenter.onDetach();
    }

    @Override
    public void hideProgressLoader() {
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void startInspectionActivity(Facility facility) {
        startActivity(InspectionActivity.createLaunchIntent(this, facility));
    }

    @Override
    public Context getContext() {
        return this;
    }
}
