/*
 * Runs one facility inspection through a chain of callbacks. onCreate reads the Facility from the
 * intent and starts InspectionTask, which answers with onInspectionFetched and sometimes
 * onContinueInspection. The list adapter reaches back through InspectionStepResultCallback: each
 * OK, deviation or edit goes into the shared InspectionEditor, and the whole inspection is saved
 * after each change. Deviations are edited in DeviationActivity and return through
 * onActivityResult. Submitting asks for confirmation, then runs InspectionSubmitReportTask, which
 * ends in either onSubmitSuccess or onSubmitFailed.
 */
package no.evralia.chargeo.inspection.facility_inspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.inspection.Inspection;
import no.evralia.chargeo.domain.inspection.InspectionEditor;
import no.evralia.chargeo.domain.inspection.InspectionFacade;
import no.evralia.chargeo.domain.inspection.InspectionPlanStep;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;
import no.evralia.chargeo.domain.inspection.Inspector;
import no.evralia.chargeo.inspection.comm.InspectionPlanTaskCallback;
import no.evralia.chargeo.inspection.comm.InspectionReportSubmittedCallback;
import no.evralia.chargeo.inspection.comm.InspectionSubmitReportTask;
import no.evralia.chargeo.inspection.comm.InspectionTask;
import no.evralia.chargeo.inspection.facility_deviation.DeviationActivity;
import no.evralia.chargeo.inspection.facility_inspection.adapter.InspectionAdapter;
import no.evralia.chargeo.login.account.AccountPersistor;
import no.evralia.chargeo.util.DialogFactory;

/**
 * Inspects one facility step by step: loads a saved draft or the server's plan, keeps the draft
 * saved after every answer and submits the report.
 */
public class InspectionActivity extends AppCompatActivity implements InspectionStepResultCallback,
        InspectionEditCommitCallback, InspectionPlanTaskCallback, InspectionReportSubmittedCallback {

    /**
     * Extra key that createLaunchIntent writes and onCreate reads back with getSerializableExtra.
     */
    private static final String EXTRA_FACILITY = "EXTRA_FACILITY";
    /**
     * onActivityResult only acts on results carrying this code, so other requests leave the editor
     * alone.
     */
    private static final int DEVIATION_REQUEST_CODE = 2000;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Button submitButton;

    private Facility facility;
    /**
     * inspection and editor stay null until onInspectionFetched, so each method that uses editor
     * must not run before the plan arrives.
     */
    private Inspection inspection;
    private InspectionEditor editor;
    private InspectionAdapter adapter;
    private InspectionFacade facade;

    public static Intent createLaunchIntent(Context context, Facility facility) {
        Intent intent = new Intent(context, InspectionActivity.class);
        intent.putExtra(EXTRA_FACILITY, facility);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection);
        // Must come before initGui, which reads facility.name for the adapter.
        facility = (Facility) getIntent().getSerializableExtra(EXTRA_FACILITY);
        facade = new InspectionFacade(this);
        initGui();
        // The task gets this as both context and callback, with an Inspector built from the stored
        // account phone number; its result comes back through onInspectionFetched.
        new InspectionTask(this, this, facility, new Inspector(new AccountPersistor(this).getPhoneNumber())).execute();
    }

    private void initGui() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.inspection_activity_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.inspection_progress);
        submitButton = findViewById(R.id.inspection_submit_button);
        submitButton.setOnClickListener(view -> onSubmitClicked());

        // The adapter gets the facility name and this activity as its callback, so the rows ask
        // the editor for results through provideResultForStep.
        adapter = new InspectionAdapter(facility.name, this);
        recyclerView = findViewById(R.id.inspection_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInspectionFetched(Inspection inspection) {
        this.inspection = inspection;
        editor = new InspectionEditor(inspection, this);
        progressBar.setVisibility(View.GONE);
        // Submitting calls into editor, so the button is enabled only after editor exists.
        submitButton.setEnabled(true);
        adapter.updateInspectionItems(inspection.getInspectionPlan().getSteps());
    }

    @Override
    public void onContinueInspection() {
        DialogFactory.createInspectionContinuationDialog(this,
                getString(R.string.inspection_activity_continuation_dialog_title),
                getString(R.string.inspection_activity_continuation_dialog_message),
                (dialog, which) -> scrollToFirstUnresolvedStep()).show();
    }

    private void scrollToFirstUnresolvedStep() {
        InspectionPlanStep step = editor.findFirstNonResolvedStep();
        // A null step means no step is unresolved, so the list does not move.
        if (step != null) {
            // Adapter positions run one ahead of plan indexes: the third step has index 2 and is
            // scrolled to position 3.
            scrollToPosition(inspection.getInspectionPlan().getSteps().indexOf(step) + 1);
        }
    }

    @Override
    public InspectionStepResult provideResultForStep(InspectionPlanStep planStep) {
        return editor.getResultForStep(planStep);
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public InspectionPlanStep findFirstUnresolvedStep() {
        return editor.findFirstNonResolvedStep();
    }

    @Override
    public void onInspectionPlanStepOK(InspectionPlanStep planStep) {
        editor.addStepResult(planStep);
        // The whole inspection is saved on each answer, so the stored draft matches the editor.
        facade.saveInspection(inspection);
    }

    @Override
    public void onInspectionDeviation(InspectionPlanStep planStep) {
        // DeviationActivity gets the step's result, created if the step had none, and a copy of
        // the connectors in an ArrayList; the edited result comes back under
        // DEVIATION_REQUEST_CODE.
        startActivityForResult(DeviationActivity.createLaunchIntent(this,
                editor.getOrCreateResultForStep(planStep),
                new ArrayList<>(facility.getConnectors())), DEVIATION_REQUEST_CODE);
    }

    /**
     * A step with a deviation is edited in the deviation screen; an OK step goes back to
     * unanswered.
     */
    @Override
    public void onInspectionPlanStepEdit(InspectionPlanStep planStep) {
        InspectionStepResult result = editor.getResultForStep(planStep);
        if (result.getDeviation() != null) {
            onInspectionDeviation(planStep);
        } else {
            editor.removeInspectionItem(result);
            facade.saveInspection(inspection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled deviation screen returns without RESULT_OK and changes nothing.
        if (requestCode == DEVIATION_REQUEST_CODE && resultCode == RESULT_OK) {
            // The result comes back under "INSPECTION_STEP_EXTRA"; after saving, the whole list is
            // redrawn because the changed row's position isn't known here.
            editor.updateStepResult((InspectionStepResult) data.getSerializableExtra("INSPECTION_STEP_EXTRA"));
            facade.saveInspection(inspection);
            adapter.notifyDataSetChanged();
        }
    }

    private void onSubmitClicked() {
        DialogFactory.createSubmitInspectionReportDialog(this,
                getString(R.string.inspection_activity_submit_dialog_title),
                getString(R.string.inspection_activity_submit_dialog_message),
                (dialog, which) -> submitReport()).show();
    }

    private void submitReport() {
        // Runs on the editor before the task is created with inspection.
        editor.buildResultsByDefaultingToOK();
        // The button stays disabled and the progress bar shows until onSubmitFailed undoes both or
        // onSubmitSuccess closes the screen.
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new InspectionSubmitReportTask(this, this, inspection).execute(this);
    }

    @Override
    public void onSubmitFailed() {
        // Puts the screen back as it was before submitting, so the user can try again.
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
    }

    @Override
    public void onSubmitSuccess() {
        Toast.makeText(this, R.string.inspection_activity_submit_success, Toast.LENGTH_LONG).show();
        finish();
    }
}
