/*
 * A LinearLayout that inflates its discount layout into itself and fills three text views (name,
 * status and balance) from a Discount. bindDiscount picks one of two paths by discount type. Each
 * path sets the visibility of the status and balance views explicitly, so rebinding the same view
 * to a different discount leaves no stale rows visible.
 */
package no.evralia.chargeo.offers

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import no.evralia.chargeo.R
import no.evralia.chargeo.charging.Discount
import no.evralia.chargeo.charging.DiscountType
import no.evralia.chargeo.util.PriceFormatter.formatPriceInCents

class DiscountView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Passing true attaches the inflated layout to this view, so the findViewById calls below
        // search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.discount, this, true)
    }

    fun bindDiscount(discount: Discount) {
        discount.run {
            // A missing name is shown as "Unknown", so the info text is never blank because of a
            // null.
            val name = name ?: "Unknown"
            // Only accumulating discounts can show the fill status and balance. Every other type
            // shows just the name.
            if (type == DiscountType.ACCUMULATING) {
                configureAccumulativeViews(name, count, balanceCents, range)
            } else {
                configureDiscount(name)
            }
        }
    }

    private fun configureDiscount(name: String) {
        findViewById<TextView>(R.id.start_charging_layout_discount_info).text = name
        findViewById<TextView>(R.id.start_charging_layout_discount_status).visibility = View.GONE
        findViewById<TextView>(R.id.start_charging_layout_discount_balance).visibility = View.GONE
    }

    private fun configureAccumulativeViews(name: String, count: Int?, balanceCents: Int?, range: Int?) {
        findViewById<TextView>(R.id.start_charging_layout_discount_info).text = name

        // The status is shown only when both count and range are present. If either is null, the
        // inner let yields null, the elvis branch runs and the status is hidden.
        count?.let { c ->
            range?.let { r ->
                val rangeString = "${c}/${r}"
                findViewById<TextView>(R.id.start_charging_layout_discount_status).visibility = View.VISIBLE

                // For example, count 5 and range 5 give "5/5" in bold with the filled_now text,
                // while 3 and 5 give "3/5" in normal weight. The weight is reset in both branches
                // so that a reused view does not keep the bold style.
                if (c == r) {
                    val status = context.getString(R.string.filled_now, rangeString)
                    findViewById<TextView>(R.id.start_charging_layout_discount_status).text = status
                    findViewById<TextView>(R.id.start_charging_layout_discount_status).setTypeface(null,
                            Typeface.BOLD)
                } else {
                    val status = context.getString(R.string.filled, rangeString)
                    findViewById<TextView>(R.id.start_charging_layout_discount_status).text = status
                    findViewById<TextView>(R.id.start_charging_layout_discount_status).setTypeface(null,
                            Typeface.NORMAL)
                }
            }
        } ?: let {
            findViewById<TextView>(R.id.start_charging_layout_discount_status).visibility = View.GONE
        }

        // The balance is formatted from cents by PriceFormatter and inserted into the balance
        // string. With no balance, the row is hidden.
        balanceCents?.let { b ->
            val balance = context.getString(R.string.balance, formatPriceInCents(b))
            findViewById<TextView>(R.id.start_charging_layout_discount_balance).text = balance
            findViewById<TextView>(R.id.start_charging_layout_discount_balance).visibility = View.VISIBLE
        } ?: let {
            findViewById<TextView>(R.id.start_charging_layout_discount_balance).visibility = View.GONE
        }
    }
}
