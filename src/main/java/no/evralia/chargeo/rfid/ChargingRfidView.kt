/*
 * Card view that shows one charging RFID, with its name as title and its RFID value as subtitle,
 * plus two buttons that report edit and delete to a ChargingRfidAdapter click listener. The
 * ChargeoCardView hooks inflate the content, bindChargingRfid fills it for each item, and
 * bindCardContent is left empty.
 */
package no.evralia.chargeo.rfid

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import no.evralia.chargeo.R
import no.evralia.chargeo.view.cards.ChargeoCardView

class ChargingRfidView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ChargeoCardView(
    context,
    attrs,
    defStyle
) {
    override fun getMinimumCardHeight(): Int =
        resources.getDimension(2131099732).toInt()
    private var nameTypeFace: Typeface? = null
    /**
     * Set only by bindChargingRfid, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chargingRfid: ChargingRfid
    private var container: ViewGroup? = null

    /**
     * The title may not be inflated yet at this point, so the lookup is nullable and nameTypeFace
     * can stay null.
     */
    override fun init(context: Context?) {
        super.init(context)
        val title: TextView? = findViewById(R.id.rfid_title)
        nameTypeFace = title?.typeface
    }

    /**
     * The card body is inflated straight into the given container because attachToRoot is true.
     */
    override fun addCardContent(container: ViewGroup) {
        this.container = container

        LayoutInflater.from(context).inflate(
            2131427376,
            container,
            true
        )
    }

    override fun bindCardContent() {}

    fun bindChargingRfid(
        chargingRfid: ChargingRfid,
        rfidClickListener: ChargingRfidAdapter.ChargingRfidClickListener
    ) {
        this.chargingRfid = chargingRfid

        val title = findViewById<TextView>(R.id.rfid_title)
        title.text = chargingRfid.name

        val subTitle = findViewById<TextView>(R.id.rfid_subtitle)
        subTitle.text = chargingRfid.rfid

        // Listeners pass this view itself, so the handler reads the bound record from its
        // chargingRfid.
        val deleteClickListener = View.OnClickListener {
            rfidClickListener.onItemDeleteClicked(this@ChargingRfidView)
        }
        configureRightButton(
            2131034265,
            context.getString(2131624078),
            deleteClickListener
        )

        val editClickListener = View.OnClickListener {
            rfidClickListener.onItemEditClicked(this@ChargingRfidView)
        }
        // The left button triggers edit and the right button triggers delete.
        configureLeftButton(
            2131034145,
            context.getString(2131624079),
            editClickListener
        )
    }
}
