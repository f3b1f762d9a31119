/*
 * Steers the tag-adding flow through RfidState. A fresh start opens FacilitySelectActivity. Its
 * result fills the presenter's facility and charge point and starts a scan. After that the
 * presenter drives the states through the view callbacks: scanning started gives FIRST_SCAN, the
 * first detection gives SECOND_SCAN, and the second detection validates the tag, gives CONFIRMED
 * and saves it. Every failure goes through showErrorAndFinish. rfidState and the presenter's two
 * selections are written to the bundle, so a recreated activity can restore them and restart a
 * scan that was under way.
 */
package no.evralia.chargeo.rfid.trapper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import no.evralia.chargeo.R
import no.evralia.chargeo.domain.facility.Facility
import no.evralia.chargeo.domain.facility.chargepoint.ChargePoint
import no.evralia.chargeo.rfid.ChargingRfid
import no.evralia.chargeo.rfid.ChipType
import no.evralia.chargeo.rfid.RfidValidator
import no.evralia.chargeo.rfid.trapper.select.FacilitySelectActivity
import no.evralia.chargeo.util.DialogFactory
import no.evralia.chargeo.util.ErrorMessageResolver
import no.evralia.chargeo.util.location.LocationProvider

/**
 * Picks the charge point, then scans the tag twice there and saves it. Every way out sets a
 * result: OK once the tag is saved, CANCELED otherwise.
 */
class RfidTrapperActivity : AppCompatActivity(), Contract.View {

    companion object {
        /**
         * Lets onActivityResult ignore results from any other request.
         */
        private const val SELECT_FACILITY_REQUEST_CODE = 1
        private const val KEY_RFID_STATE = "KEY_RFID_STATE"
        private const val KEY_FACILITY = "KEY_FACILITY"
        private const val KEY_CHARGE_POINT = "KEY_CHARGE_POINT"

        fun createLaunchIntent(context: Context): Intent = Intent(context, RfidTrapperActivity::class.java)
    }

    /**
     * Each activity instance builds its own presenter with itself as the view, so after recreation
     * the selections have to be put back into it from the bundle.
     */
    private val presenter = RfidTrapperPresenter(this)
    private lateinit var rfidStateView: RfidStateView
    /**
     * Starts as SELECT until a charge point is picked, and is written to the bundle on every save.
     */
    private var rfidState: RfidState = RfidState.SELECT
    /**
     * Filled once the picker returns and shown as the text of the previous step when scanning
     * starts.
     */
    private var selectedChargePointText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rfid_trapper)
        configureToolbar()
        rfidStateView = findViewById(R.id.rfid_trapper_state_view)

        // The bundle is null only on the first creation, so the picker opens once and not again
        // after rotation.
        if (savedInstanceState == null) {
            val intent = FacilitySelectActivity.createLaunchIntent(this, LocationProvider.getStaticLocation())
            startActivityForResult(intent, SELECT_FACILITY_REQUEST_CODE)
        } else {
            // The facility and charge point may be null if the activity was recreated before the
            // picker returned.
            rfidState = savedInstanceState.getSerializable(KEY_RFID_STATE) as RfidState
            presenter.selectedFacility = savedInstanceState.getSerializable(KEY_FACILITY) as Facility?
            presenter.selectedChargePoint = savedInstanceState.getSerializable(KEY_CHARGE_POINT) as ChargePoint?
        }
        // Draws either the restored state or SELECT before any scan restarts.
        rfidStateView.updateUi(rfidState)

        // The scan of the destroyed instance was stopped, so a scan under way starts again.
        val scanning = rfidState == RfidState.FIRST_SCAN || rfidState == RfidState.SECOND_SCAN
        if (savedInstanceState != null && scanning) {
            presenter.startFirstScan()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_RFID_STATE, rfidState)
        outState.putSerializable(KEY_FACILITY, presenter.selectedFacility)
        outState.putSerializable(KEY_CHARGE_POINT, presenter.selectedChargePoint)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Scanning stops on every destroy, including recreation; onCreate starts it again when the
        // saved state was a scan.
        presenter.stopScanning()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up navigation counts as a cancel.
                finishWithResult(Activity.RESULT_CANCELED)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != SELECT_FACILITY_REQUEST_CODE) {
            return
        }
        // An OK result without data is treated like a cancel, so the activity closes with
        // RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The keys "facility", "chargePoint" and "distance" must match what the picker puts; a
            // missing facility or charge point throws at the non-null cast.
            val facility = data.getSerializableExtra("facility") as Facility
            presenter.selectedFacility = facility
            presenter.selectedChargePoint = data.getSerializableExtra("chargePoint") as ChargePoint
            // Example: a facility name and the distance string are filled into the string resource
            // and shown once scanning starts.
            selectedChargePointText = getString(
                R.string.user_profile_rfid_selected_charge_point,
                facility.name,
                data.getStringExtra("distance")
            )
            // The scan starts only after both selections are in the presenter.
            presenter.startFirstScan()
        } else {
            finishWithResult(Activity.RESULT_CANCELED)
        }
    }

    private fun configureToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The null-safe call skips the setup if no action bar is set.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.rfidTrapperActivityTitle)
        }
    }

    override fun rfidChipScanningStarted() {
        rfidState = RfidState.FIRST_SCAN
        // rfidStateView receives the picked charge point text as overrideTextPreviousState, beside
        // the FIRST_SCAN state.
        rfidStateView.updateUi(rfidState, overrideTextPreviousState = selectedChargePointText)
    }

    override fun rfidChipDetectedFirstTime() {
        rfidState = RfidState.SECOND_SCAN
        rfidStateView.updateUi(rfidState)
    }

    override fun rfidChipDetectedSecondTime(rfidChip: String) {
        val rfid: String
        try {
            // The validator returns the value that gets stored; its IllegalArgumentException
            // message becomes the dialog text, and an empty string is used if there is no message.
            rfid = RfidValidator.validateRFID(this, rfidChip, ChipType.OTHER)
        } catch (e: IllegalArgumentException) {
            // ERROR keeps the current state, so the view can show which step failed.
            showErrorAndFinish(RfidState.ERROR(rfidState), e.message.orEmpty())
            return
        }
        // CONFIRMED shows before the save completes; a failure later arrives through
        // showAddRFIDError.
        rfidState = RfidState.CONFIRMED
        rfidStateView.updateUi(rfidState)
        presenter.saveRfidChip(
            ChargingRfid(id = "", name = getString(R.string.user_profile_rfid_default_name, rfid), rfid = rfid)
        )
    }

    override fun showAddRFIDError(error: Throwable) {
        // The cast requires the failure to be an Exception for the message to be resolved.
        showErrorAndFinish(RfidState.ERROR(rfidState), ErrorMessageResolver(this).getErrorMessage(error as Exception))
    }

    override fun rfidChipDetectionError(message: String) {
        showErrorAndFinish(RfidState.ERROR(rfidState), message)
    }

    override fun rfidChipDetectionTimeout(timeoutCount: Int) {
        // TIMEOUT keeps both the state that timed out and the presenter's timeout count.
        showErrorAndFinish(RfidState.TIMEOUT(rfidState, timeoutCount), getString(R.string.timeout))
    }

    override fun finishActivity() {
        // This is the only path in this class that returns RESULT_OK.
        finishWithResult(Activity.RESULT_OK)
    }

    override fun runOnUI(block: () -> Unit) {
        // Presenter callbacks may arrive off the main thread; runOnUiThread posts them, or runs
        // them at once when already on the main thread.
        runOnUiThread(block)
    }

    private fun showErrorAndFinish(state: RfidState, message: String) {
        rfidState = state
        rfidStateView.updateUi(rfidState)
        // The activity closes only from the dialog's listener, so the error state stays visible
        // until the user answers.
        DialogFactory.showErrorDialog(this, message) { _, _ -> finishWithResult(Activity.RESULT_CANCELED) }
    }

    private fun finishWithResult(resultCode: Int) {
        // The result is set before finish so the caller receives it.
        setResult(resultCode)
        finish()
    }
}
