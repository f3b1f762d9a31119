package no.evralia.chargeo.domain.facility.list.view.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import no.evralia.chargeo.R
import no.evralia.chargeo.charging.DiscountType
import no.evralia.chargeo.offers.OfferDetailsActivity
import no.evralia.chargeo.util.PriceFormatter.formatPriceInCents

/**
 * The receipt of one charge, with sending it by e-mail and the balance view of its accumulated
 * discounts.
 */
class HistoryItemDetailsActivity : AppCompatActivity() {

    private lateinit var item: ChargingHistoryItem

    companion object {
        private const val EXTRA_ITEM = "EXTRA_ITEM"

        fun createLaunchIntent(context: Context, item: ChargingHistoryItem?): Intent {
            val intent = Intent(context, HistoryItemDetailsActivity::class.java)
            intent.putExtra(EXTRA_ITEM, item)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_history_item_details)

        item = intent.getSerializableExtra(EXTRA_ITEM) as ChargingHistoryItem

        configureToolbar()
        configureInfoViews()
        configureDiscountReceipts()

        findViewById<Button>(R.id.history_details_send_email).setOnClickListener { showSendEmailDialog() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun configureToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.history_details_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun configureInfoViews() {
        findViewById<TextView>(R.id.history_details_facility).text = item.facility
        findViewById<TextView>(R.id.history_details_connector).text = item.cpcId
        findViewById<TextView>(R.id.history_details_reg_no).text = item.regNo
        findViewById<TextView>(R.id.history_details_start_time).text = item.startTime
        findViewById<TextView>(R.id.history_details_end_time).text = item.endTime
        item.energyDelivered?.let {
            findViewById<TextView>(R.id.history_details_energy).text = getString(R.string.history_details_energy_value, it)
        }
        findViewById<TextView>(R.id.history_details_price).text = formatPriceInCents(item.priceCents, postfix = "kr")

        // As in the history row: a discount shows only when non-null and non-zero, a credit only
        // when set.
        if (item.discountCents != null && item.discountCents != 0) {
            findViewById<View>(R.id.history_details_discount_row).visibility = View.VISIBLE
            item.discountName?.let { findViewById<TextView>(R.id.history_details_discount_label).text = it }
            findViewById<TextView>(R.id.history_details_discount).text = formatPriceInCents(item.discountCents, postfix = "kr")
        }
        if (item.creditCents != null) {
            findViewById<View>(R.id.history_details_credit_row).visibility = View.VISIBLE
            findViewById<TextView>(R.id.history_details_credit).text = "- " + formatPriceInCents(item.creditCents, postfix = "kr")
        }
        if (item.hasPaymentInfo()) {
            findViewById<View>(R.id.history_details_payment_row).visibility = View.VISIBLE
            findViewById<TextView>(R.id.history_details_payment).text = item.paymentCaption
        }
    }

    /**
     * One button per accumulated discount; it opens the read-only balance view as of the end of
     * this charge.
     */
    private fun configureDiscountReceipts() {
        val container = findViewById<LinearLayout>(R.id.history_details_discount_receipts)
        item.discountReceipts?.filter { it.type == DiscountType.ACCUMULATING }?.forEach { receipt ->
            val button = Button(this)
            button.text = receipt.name
            button.setOnClickListener {
                startActivity(OfferDetailsActivity.createLaunchIntent(this, receipt, item.endTime))
            }
            container.addView(button)
        }
    }

    private fun showSendEmailDialog() {
        val sendEmailFragment = SendEmailFragment()
        val args = Bundle()
        args.putSerializable(EXTRA_ITEM, item)
        sendEmailFragment.arguments = args
        sendEmailFragment.show(supportFragmentManager, "SendEmailFragment")
    }
}
