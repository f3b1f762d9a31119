/*
 * Shows RFID tags as rows. The adapter keeps its own list, and setChargingRfids replaces the whole
 * list and redraws every row. Each row is a ChargingRfidView built in code, and it receives its
 * tag and the shared click listener on every bind.
 */
package no.evralia.chargeo.rfid

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * chargingRfidClickListener must be set before the first bind.
 */
class ChargingRfidAdapter : RecyclerView.Adapter<ChargingRfidAdapter.ChargingRfidHolder>() {
    /**
     * Private copy: the adapter copies the caller's elements, so later changes to the caller's
     * list do not reach it.
     */
    private val chargingRfids = mutableListOf<ChargingRfid>()
    lateinit var chargingRfidClickListener: ChargingRfidClickListener

    interface ChargingRfidClickListener {
        fun onItemDeleteClicked(view: ChargingRfidView)
        fun onItemEditClicked(view: ChargingRfidView)
    }

    fun setChargingRfids(chargingRfids: List<ChargingRfid>) {
        // Clearing first means an empty input empties the list instead of keeping old rows.
        this.chargingRfids.clear()
        this.chargingRfids.addAll(chargingRfids)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargingRfidHolder {
        return ChargingRfidHolder(ChargingRfidView(parent.context))
    }

    override fun onBindViewHolder(holder: ChargingRfidHolder, position: Int) {
        // The lateinit listener is read here, so binding before it is set throws.
        holder.chargingRfidView.bindChargingRfid(chargingRfids[position], chargingRfidClickListener)
    }

    override fun getItemCount() = chargingRfids.size

    class ChargingRfidHolder(val chargingRfidView: ChargingRfidView) : RecyclerView.ViewHolder(chargingRfidView)
}
