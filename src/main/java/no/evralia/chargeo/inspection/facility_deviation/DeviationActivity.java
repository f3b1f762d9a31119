/*
 * Screen for recording a deviation on one inspection step: a comment, the affected connectors and
 * attached images. It reads the step result and the facility's connectors from the launch intent
 * or, after recreation, from the saved state, and hands them to a DeviationPresenter. The
 * presenter then drives the view through the FacilityDeviationView methods. Menu finish, delete,
 * attachment and image removal go to the presenter, and camera and gallery results come back
 * through onActivityResult. When finished, the updated step result is returned to the caller as
 * the activity result.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;
import no.evralia.chargeo.inspection.facility_deviation.devation_image.DeviationImageViewItem;
import no.evralia.chargeo.inspection.facility_deviation.devation_image.RemoveImageCallback;

public class DeviationActivity extends AppCompatActivity implements FacilityDeviationContract.FacilityDeviationView, RemoveImageCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.delete_deviation_view)
    TextView deleteView;

    @BindView(R.id.title_view)
    TextView titleView;

    @BindView(R.id.deviation_edit_text)
    EditText commentView;

    @BindView(R.id.connector_button)
    LinearLayout connectorButton;
    @BindView(R.id.connector_container)
    LinearLayout connectorContainer;

    @BindView(R.id.attachment_button)
    LinearLayout attachmentButton;
    @BindView(R.id.image_views_container)
    LinearLayout deviationImagesContainer;

    private DeviationPresenter presenter;

    /**
     * An ArrayList is Serializable, so putExtra stores it as a serializable extra; these two keys
     * are the ones read back by the unpack methods and onSaveInstanceState.
     */
    public static Intent createLaunchIntent(Context context, InspectionStepResult stepResult, ArrayList<Connector> facilityConnectors) {
        Intent intent = new Intent(context, DeviationActivity.class);
        intent.putExtra("INSPECTION_STEP_EXTRA", stepResult);
        intent.putExtra("FACILITY_CONNECTOR_EXTRA", facilityConnectors);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GUI is set up first so the bound view fields exist before the presenter is attached
        // and can call the view methods that use them.
        initGui();
        initPresenter(savedInstanceState);
    }

    private void initGui() {
        setContentView(2131427399);
        ButterKnife.bind(this);
        initToolbar();
    }

    private void initToolbar() {
        this.toolbar.setTitle(getString(2131624166));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131492866, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the Up arrow, closes without setting a result; the finish item hands the current
        // comment text to the presenter and leaves finishing to it.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.inspection_finish:
                this.presenter.onFinishDeviationClicked(this.commentView.getText().toString());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed gallery picks are ignored; a cancelled camera takes its photo back.
        if (resultCode == RESULT_OK) {
            // 1000: gallery pick, 1001: camera capture
            if (requestCode == 1000) {
                this.presenter.onGalleryReturn(data);
            } else if (requestCode == 1001) {
                this.presenter.onCameraReturn();
            }
        } else if (requestCode == 1001) {
            this.presenter.onCameraCancelled();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the original launch extras, not edits made on screen, so after recreation the
        // presenter starts again from the step result the activity was launched with.
        outState.putSerializable("INSPECTION_STEP_EXTRA", getIntent().getSerializableExtra("INSPECTION_STEP_EXTRA"));
        outState.putSerializable("FACILITY_CONNECTOR_EXTRA", getIntent().getSerializableExtra("FACILITY_CONNECTOR_EXTRA"));
    }

    private void initPresenter(Bundle savedInstanceState) {
        // Both values come from the same source, the saved bundle when present and otherwise the
        // launch intent, because each unpack method makes the same check.
        this.presenter = new DeviationPresenter(
                unpackStepResult(savedInstanceState),
                unpackConnectors(savedInstanceState));
        this.presenter.onAttach(this);
    }

    private InspectionStepResult unpackStepResult(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return (InspectionStepResult) savedInstanceState.getSerializable("INSPECTION_STEP_EXTRA");
        }
        return (InspectionStepResult) getIntent().getExtras().getSerializable("INSPECTION_STEP_EXTRA");
    }

    private List<Connector> unpackConnectors(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Unchecked cast: the value under this key is whatever was stored by
            // createLaunchIntent or onSaveInstanceState, an ArrayList of connectors.
            return (List<Connector>) savedInstanceState.getSerializable("FACILITY_CONNECTOR_EXTRA");
        }
        return (List<Connector>) getIntent().getExtras().getSerializable("FACILITY_CONNECTOR_EXTRA");
    }

    @OnClick
    void onDeleteButtonClicked() {
        this.presenter.onDeleteButtonClicked();
    }

    @OnClick
    void onConnectorButtonClicked() {
        // Toggles the connector list: VISIBLE becomes GONE, and anything else, GONE or INVISIBLE,
        // becomes VISIBLE.
        this.connectorContainer.setVisibility(this.connectorContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick
    void onAttachmentButtonClicked() {
        this.presenter.onAttachmentButtonClicked();
    }

    @Override public void showDeleteView() {
        this.deleteView.setVisibility(View.VISIBLE);
    }

    @Override public void setTitleText(String text) {
        this.titleView.setText(text);
    }

    @Override public void setComment(String comment) {
        this.commentView.setText(comment);
    }

    @Override public void bindDeviationConnectorContainer(List<DeviationConnectorItem> deviationConnectorItems) {
        // Adds every item in order and hides the separator on the last one only; for three items
        // the separator is hidden at index 2, and an empty list adds nothing.
        for (int i = 0; i < deviationConnectorItems.size(); i++) {
            DeviationConnectorItem item = deviationConnectorItems.get(i);
            this.connectorContainer.addView(item);
            if (i == deviationConnectorItems.size() - 1) {
                item.hideSeparatorLine();
            }
        }
    }

    /**
     * Returns the step result under the same key used for the launch extra, with RESULT_OK, then
     * closes the screen.
     */
    @Override public void finishInspectionStepResultWithDeviation(InspectionStepResult stepResult) {
        Intent resultIntent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("INSPECTION_STEP_EXTRA", stepResult);
        resultIntent.putExtras(extras);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The result of the started activity comes back in onActivityResult with this code, which is
     * acted on only when it is 1000 or 1001.
     */
    @Override public void executeAttachmentIntent(Intent attachmentIntent, int code) {
        startActivityForResult(attachmentIntent, code);
    }

    @Override public void createNewImageViewItemWithImage(InspectionDeviationImage image) {
        // Each image gets its own full-width item appended to the images container; bind receives
        // this activity, which implements RemoveImageCallback.
        DeviationImageViewItem imageViewItem = new DeviationImageViewItem(this);
        imageViewItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageViewItem.bind(this, image);
        deviationImagesContainer.addView(imageViewItem);
    }

    @Override public void createNewImageViewItemWithUri(Uri imageUri) {
        // Same as for a stored image, but the item is bound to a Uri, for an image that is not yet
        // a deviation image object.
        DeviationImageViewItem imageViewItem = new DeviationImageViewItem(this);
        imageViewItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageViewItem.bind(this, imageUri);
        deviationImagesContainer.addView(imageViewItem);
    }

    @Override public void onRemoveImage(DeviationImageViewItem toBeRemovedItem) {
        // The presenter gets the item's full path, then the item is taken out of the container so
        // it no longer shows.
        this.presenter.onRemoveImage(toBeRemovedItem.getFullPath());
        deviationImagesContainer.removeView(toBeRemovedItem);
    }

    @Override public void showToastPictureSaveFail() {
        Toast.makeText(getBaseContext(), getResources().getString(2131624169), Toast.LENGTH_LONG).show();
    }

    @Override public Context getContext() {
        // Exposes the activity itself as the Context for callers of the view interface.
        return this;
    }

}
