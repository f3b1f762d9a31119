/*
 * Lets the user pick a connector, vehicle and payment option and then starts charging. Each choice
 * lives in its own item view, which opens a picker screen and gets the result back in
 * onActivityResult under its request code. The vehicle and payment option default to the most
 * recently used ones. The charge layout shows the facility, the connector and the discounts that
 * apply to the chosen payment option. Pressing start validates the choices, runs a StartChargeTask
 * whose progress actions drive the layout, and passes the result to StartChargeCompleteHandler
 * with an action that closes this screen.
 */
package no.evralia.chargeo.charging.start;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.charging.ActiveCharge;
import no.evralia.chargeo.charging.Discount;
import no.evralia.chargeo.charging.DiscountCategory;
import no.evralia.chargeo.charging.view.StartChargingConnectorItem;
import no.evralia.chargeo.charging.view.StartChargingLayout;
import no.evralia.chargeo.charging.view.StartChargingPaymentItem;
import no.evralia.chargeo.charging.view.StartChargingVehicleItem;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.FacilityActivity;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.vehicle.Vehicle;
import no.evralia.chargeo.domain.vehicle.select.SelectVehicleActivity;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.payment.PaymentOption;
import no.evralia.chargeo.payment.select.SelectPaymentOptionActivity;
import no.evralia.chargeo.payment.store.PaymentOptionStore;
import no.evralia.chargeo.util.Action;
import no.evralia.chargeo.util.ChargeoErrorHandler;
import no.evralia.chargeo.util.DialogFactory;

public class StartChargingActivity extends AppCompatActivity implements StartChargeCallback {

    private StartChargingConnectorItem connectorItem;
    private StartChargingVehicleItem vehicleItem;
    private StartChargingPaymentItem paymentItem;
    private StartChargingLayout chargeLayout;
    private VehicleStore vehicleStore;
    /**
     * Holds the latest start request so that it can be cancelled when a new one begins or the
     * screen is destroyed.
     */
    private StartChargeTask startChargeTask;

    /**
     * The extra keys must match the ones read back in setFacilityFromBundle and
     * setConnectorFromBundle, which read both values as Serializable.
     */
    public static Intent createLaunchIntent(Context context, Facility facility, Connector connector) {
        Intent intent = new Intent(context, StartChargingActivity.class);
        intent.putExtra("EXTRA_FACILITY", facility);
        intent.putExtra("EXTRA_CONNECTOR", connector);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427469);
        UsageTracking.instance(this).trackScreenView("StartCharging");

        // Must be created before configureVehicleItem, because setDefaultVehicle reads from it.
        vehicleStore = VehicleStoreFactory.createDefault();

        // Views are bound first, because every configure step below dereferences them.
        bindViews();
        initToolbar();

        configureConnectorItem();
        configureVehicleItem();
        configurePaymentItem();
        configureChargeLayout();

        // The launch extras are applied before the layout is refreshed, so the first refresh
        // already shows the facility and connector that were passed in, together with the
        // discounts for the default payment option.
        populateFromExtras();
        updateChargeLayoutFromCurrentSelection();
    }

    private void bindViews() {
        connectorItem = findViewById(R.id.start_charging_item_connector);
        vehicleItem = findViewById(R.id.start_charging_item_vehicle);
        paymentItem = findViewById(R.id.start_charging_item_payment);
        chargeLayout = findViewById(R.id.start_charging_layout);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.auth_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(2131624294));
        }
    }

    // Request codes: 101 connector, 102 vehicle, 103 payment option
    private void configureConnectorItem() {
        connectorItem.setOnClickListener((v -> startActivityForResult(FacilityActivity.createLaunchIntent(this), 101)));
    }

    private void configureVehicleItem() {
        // The picker's answer arrives in onActivityResult under code 102.
        vehicleItem.setOnClickListener((v -> startActivityForResult(SelectVehicleActivity.createLaunchIntent(this), 102)));
        setDefaultVehicle();
    }

    private void setDefaultVehicle() {
        Vehicle vehicle = vehicleStore.getMostRecentlyUsed();
        if (vehicle != null) { // Default to most recently used vehicle
            vehicleItem.setVehicle(vehicle);
        }
    }

    private void configurePaymentItem() {
        paymentItem.setOnClickListener((v -> startActivityForResult(SelectPaymentOptionActivity.createLaunchIntent(this), 103)));
        setDefaultPayment();
    }

    private void setDefaultPayment() {
        // Unlike the vehicle store, this store is a shared instance rather than one created per
        // screen.
        PaymentOption paymentOption = PaymentOptionStore.getInstance().getMostRecentlyUsed();
        if (paymentOption != null) { // Default to most recently used payment option
            paymentItem.setPaymentOption(paymentOption);
        }
    }

    private void configureChargeLayout() {
        chargeLayout.setOnStartClickListener((v) -> onStartPressed());
    }

    private void populateFromExtras() {
        setFacilityFromBundle(getIntent().getExtras());
        setConnectorFromBundle(getIntent().getExtras());
    }

    /**
     * Discounts depend on both the facility and the payment option, so this full refresh is needed
     * whenever the facility changes.
     */
    private void updateChargeLayoutFromCurrentSelection() {
        chargeLayout.configureForFacility(connectorItem.getFacility());
        chargeLayout.configureForConnector(connectorItem.getConnector());
        chargeLayout.configureForDiscount(getDiscountsForPaymentOption(paymentItem.getPaymentOption()));
    }

    /**
     * Always returns a list, never null: it is empty when there is no facility, the facility has
     * no discount list, or no payment option is chosen.
     */
    private List<Discount> getDiscountsForPaymentOption(PaymentOption paymentOption) {
        List<Discount> discounts = null;
        if (connectorItem.getFacility() != null) {
            discounts = connectorItem.getFacility().discounts;
        }

        List<Discount> discountList = new ArrayList<>();
        if (paymentOption != null && discounts != null) {
            // A personal payment option gets only USER discounts; any other option gets only
            // BUSINESS discounts.
            if (paymentOption.isPersonal()) {
                for (Discount discount : discounts) {
                    if (discount.getCategory() == DiscountCategory.USER) {
                        discountList.add(discount);
                    }
                }
            } else {
                for (Discount discount : discounts) {
                    if (discount.getCategory() == DiscountCategory.BUSINESS) {
                        // A BUSINESS discount with no reference applies to every non-personal
                        // option; one with a reference applies only to the option whose
                        // referenceId is equal. For option "A" and BUSINESS discounts tagged "A",
                        // "B" and untagged, the result holds the "A" and the untagged discounts.
                        if (discount.getPaymentOptionReferenceId() != null) {
                            if (discount.getPaymentOptionReferenceId().equals(paymentOption.referenceId)) {
                                discountList.add(discount);
                            }
                        } else {
                            discountList.add(discount);
                        }
                    }

                }
            }
        }
        return discountList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers leave the current selection as it was.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // Facility is set before connector, and then the whole layout is refreshed,
                    // because the discounts depend on the new facility.
                    setFacilityFromResultData(data);
                    setConnectorFromResultData(data);
                    updateChargeLayoutFromCurrentSelection();
                    break;
                case 102:
                    // A new vehicle does not change the layout, so no refresh follows.
                    setVehicleFromResultData(data);
                    break;
                case 103:
                    setPaymentOptionFromResultData(data);
                    break;
            }
        }
    }

    private void setFacilityFromResultData(Intent intent) {
        if (intent != null) {
            setFacilityFromBundle(intent.getExtras());
        }
    }

    private void setFacilityFromBundle(Bundle extras) {
        // When the key is absent, the previous facility stays in place instead of being cleared.
        if (extras != null && extras.containsKey("EXTRA_FACILITY")) {
            Facility facility = (Facility) extras.getSerializable("EXTRA_FACILITY");
            connectorItem.setFacility(facility);
        }
    }

    private void setConnectorFromResultData(Intent intent) {
        if (intent != null) {
            setConnectorFromBundle(intent.getExtras());
        }
    }

    private void setConnectorFromBundle(Bundle extras) {
        if (extras != null && extras.containsKey("EXTRA_CONNECTOR")) {
            Connector connector = (Connector) extras.getSerializable("EXTRA_CONNECTOR");
            connectorItem.setConnector(connector);
        }
    }

    private void setVehicleFromResultData(Intent intent) {
        if (intent != null && intent.hasExtra("EXTRA_VEHICLE")) {
            Vehicle vehicle = (Vehicle) intent.getSerializableExtra("EXTRA_VEHICLE");
            vehicleItem.setVehicle(vehicle);
        }
    }

    private void setPaymentOptionFromResultData(Intent intent) {
        if (intent != null && intent.hasExtra("EXTRA_PAYMENT_OPTION")) {
            PaymentOption paymentOption = (PaymentOption) intent.getSerializableExtra("EXTRA_PAYMENT_OPTION");
            paymentItem.setPaymentOption(paymentOption);
            // Only the discounts are recomputed here; the facility and connector shown stay as
            // they were.
            chargeLayout.configureForDiscount(getDiscountsForPaymentOption(paymentOption));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onStartPressed() {
        if (validateSelection()) {
            // The vehicle is recorded as most recently used before the request is sent, so it is
            // kept even if the start then fails.
            vehicleStore.setMostRecentlyUsed(vehicleItem.getVehicle());
            startCharging(vehicleItem.getVehicle(), connectorItem.getConnector(), paymentItem.getPaymentOption());
            // The connector is known to be non-null here, because validateSelection has just
            // checked it.
            UsageTracking.instance(this).trackUXAction("ChargingStart", connectorItem.getConnector().id);
        }
    }

    private boolean validateSelection() {
        // The checks run in a fixed order (connector, vehicle, payment); only the first failing
        // one is reported, and nothing else is done.
        String errorTitle = getString(2131624295);
        if (!connectorItem.hasConnector()) {
            showErrorMessage(errorTitle, getString(2131624296), null);
            return false;
        }
        if (!vehicleItem.hasVehicle()) {
            showErrorMessage(errorTitle, getString(2131624298), null);
            return false;
        }
        if (!paymentItem.hasValidPayment()) {
            // Dismissing this dialog with its button clears the payment option, so the user has to
            // choose a new one.
            showErrorMessage(errorTitle, getString(2131624297), (dialog, which) -> paymentItem.setPaymentOption(null));
            return false;
        }
        return true;
    }

    private void showErrorMessage(String title, String message, DialogInterface.OnClickListener onClickListener) {
        DialogFactory.showMessageDialog(this, title, message, onClickListener);
    }

    private void startCharging(Vehicle vehicle, Connector connector, PaymentOption paymentOption) {
        // Cancelling any earlier task first means that only the newest request reports back to
        // this screen.
        cancelStartChargingTask();
        StartChargeParams params = createStartChargeParams(vehicle, connector, paymentOption);
        startChargeTask = new StartChargeTask(this, params);
        startChargeTask.execute();
    }

    private void cancelStartChargingTask() {
        if (startChargeTask != null) {
            startChargeTask.cancel(true);
        }
    }

    @Override
    public void onPostChargeStarted(ActiveCharge activeCharge, String chargePointId, Action completeAction, Exception e) {
        // The charge is null and e is set when the request failed; the handler also receives the
        // complete action and a fresh error handler bound to this screen.
        StartChargeCompleteHandler.onPostChargeStarted(this, activeCharge, chargePointId, completeAction, new ChargeoErrorHandler(this), e);
    }

    private StartChargeParams createStartChargeParams(Vehicle vehicle, Connector connector, PaymentOption paymentOption) {
        StartChargeParams params = new StartChargeParams(vehicle, paymentOption, connector);
        // Both actions run on the UI thread around the request, so they can touch the layout
        // directly.
        params.setShowProgressAction(() -> chargeLayout.startProgress());
        params.setHideProgressAction(() -> chargeLayout.stopProgress());
        // The complete action only closes this screen; StartChargeCompleteHandler decides whether
        // to run it.
        params.setCompleteAction(this::onChargeStarted);
        return params;
    }

    public void onChargeStarted() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the screen cancels a pending start request, so its result is never delivered
        // here.
        cancelStartChargingTask();
    }
}
