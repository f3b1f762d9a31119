/*
 * Shows a small circular progress ring with a "current/total" label. Construction inflates the
 * layout into this view, and configureAccumulativeViews turns the two counts into a whole
 * percentage, picks the ring drawable by whether that percentage is exactly 100, then applies the
 * progress and the text.
 */
package no.evralia.chargeo.offers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import no.evralia.chargeo.R

class RoundAccumulativeDiscountViewSmall @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
  init {
    LayoutInflater.from(context).inflate(R.layout.round_accumulative_discount_view_small, this, true)
  }

  fun configureAccumulativeViews(currentValue: Int, totalValues: Int) {
    // setup custom values:
    val progressValue = if (totalValues == 0) 0.0 else currentValue.toDouble() / totalValues
    val progressPercent = (progressValue * 100).toInt()

    // set current progress
    findViewById<ProgressBar>(R.id.offer_accumulating_balanace_progress_view).progress = 0
    // Only exactly 100 selects the green ring, so 5/4 (125) keeps the default ring.
    if (progressPercent == 100) {
      findViewById<ProgressBar>(R.id.offer_accumulating_balanace_progress_view).progressDrawable =
        ContextCompat.getDrawable(context, R.drawable.circle_green)
    } else {
      findViewById<ProgressBar>(R.id.offer_accumulating_balanace_progress_view).progressDrawable =
        ContextCompat.getDrawable(context, R.drawable.circle)
    }
    findViewById<ProgressBar>(R.id.offer_accumulating_balanace_progress_view).progress =
      progressPercent
    // The label shows the raw counts, not the percentage.
    findViewById<TextView>(R.id.offer_accumulating_balanace_progress_step)
      .text = "$currentValue/$totalValues"
  }
}
