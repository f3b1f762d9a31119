/*
 * Draws a four-step progress strip in which each step has an icon image, a digit shown over it, a
 * label and a loading indicator, all looked up by id. updateUi is the only public entry. It maps
 * an RfidState onto calls to private draw methods, and each of those rewrites one step into an
 * in-progress, successful, error or, for step 3, idle look. No field holds state; the views
 * themselves carry it, so each call repaints only the steps the given state touches and relies on
 * earlier calls having painted the rest. That pattern assumes states arrive in the order SELECT,
 * FIRST_SCAN, SECOND_SCAN, CONFIRMED, with ERROR and TIMEOUT naming the failed step through
 * prevState.
 */
package no.evralia.chargeo.rfid.trapper

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import no.evralia.chargeo.R
import no.evralia.chargeo.util.inflate

class RfidStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleInt: Int = 0
) : ConstraintLayout(context, attrs, defStyleInt) {

    /**
     * Runs once at construction, before any updateUi call. Every draw method finds its views by id
     * among this view's children, so those ids must be present after this inflate.
     */
    init {
        inflate(2131427456, true)
    }

    /**
     * Both override texts default to empty and count as absent whenever blank, including
     * whitespace only. overrideTextCurrentState is used only for SELECT (step 1 label) and
     * FIRST_SCAN (step 2 label), and overrideTextPreviousState only for FIRST_SCAN (step 1 label);
     * every other state ignores both. Example: updateUi(FIRST_SCAN, "abc", "xyz") marks step 1
     * done with label "xyz", resets step 3 and shows step 2 in progress with label "abc".
     */
    fun updateUi(
        state: RfidState,
        overrideTextCurrentState: String = "",
        overrideTextPreviousState: String = ""
    ) {
        // Branches are checked top to bottom and only one runs; a state matching none of them
        // leaves the view untouched. The four plain states are compared with ==, while ERROR and
        // TIMEOUT are matched by type because they carry prevState.
        when {
            state == RfidState.SELECT -> {
                drawState1InProgress(overrideTextCurrentState)
            }

            state == RfidState.FIRST_SCAN -> {
                drawState1Successful(overrideTextPreviousState)
                // Resetting step 3 here means that reaching FIRST_SCAN again, after step 3 showed
                // success or error, clears that look before step 2 is drawn in progress.
                drawState3Default()
                drawState2InProgress(overrideTextCurrentState)

            }

            // Step 1 is not touched and keeps the look drawn by the FIRST_SCAN call. Calling with
            // SECOND_SCAN without a FIRST_SCAN before it leaves step 1 as it was.
            state == RfidState.SECOND_SCAN -> {
                drawState2Successful()
                drawState3InProgress()

            }

            // Same pattern one step later: step 3 is drawn done and step 4 active, while steps 1
            // and 2 keep their earlier look.
            state == RfidState.CONFIRMED -> {

                drawState3Successful()
                drawState4InProgress()
            }

            // prevState picks which step switches to its error look with the default failure text.
            // Any prevState other than the four named states hits the empty else and draws
            // nothing.
            state is RfidState.ERROR -> {
                when (state.prevState) {
                    RfidState.SELECT -> drawState1Error()
                    RfidState.FIRST_SCAN -> drawState2Error()
                    RfidState.SECOND_SCAN -> drawState3Error()
                    RfidState.CONFIRMED -> drawState4Error()
                    else -> {}
                }
            }

            // Differs from ERROR only for steps 2 and 3, which show the timeout string instead of
            // the failure text. A timeout at SELECT or CONFIRMED looks the same as an error there.
            state is RfidState.TIMEOUT -> {
                when (state.prevState) {
                    RfidState.SELECT -> drawState1Error()
                    RfidState.FIRST_SCAN -> drawState2Error(context.getString(R.string.timeout))
                    RfidState.SECOND_SCAN -> drawState3Error(context.getString(R.string.timeout))
                    RfidState.CONFIRMED -> drawState4Error()
                    else -> {}
                }

            }
        }
    }


    /**
     * Sets only the image, not the background, so step 1's icon background stays as the layout or
     * an earlier call left it. The spinner is not touched either.
     */
    private fun drawState1InProgress(text: String) {
        findViewById<ImageView>(R.id.rfid_state_icon_state_1).setImageResource(2131165279)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_1).text = "1"
        findViewById<TextView>(R.id.rfid_state_icon_text_state_1).setTextColor(ContextCompat.getColor(context,2131034284))
        findViewById<TextView>(R.id.rfid_state_text_state_1).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.rfid_state_text_state_1).setTextColor(ContextCompat.getColor(context,2131034144))
        // A blank override falls back to a fixed string resource, so the label is always rewritten
        // here, unlike in drawState1Successful.
        if (text.isNotBlank()) {
            findViewById<TextView>(R.id.rfid_state_text_state_1).text = text
        } else {
            findViewById<TextView>(R.id.rfid_state_text_state_1).text = context.getString(2131624261)
        }


    }

    /**
     * Marks step 1 done by replacing the digit with an image on a new background and dropping the
     * label to normal weight.
     */
    private fun drawState1Successful(text: String) {
        findViewById<ImageView>(R.id.rfid_state_icon_state_1).background = ContextCompat.getDrawable(context,2131165281)
        findViewById<ImageView>(R.id.rfid_state_icon_state_1).setImageResource(2131165412)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_1).text = ""
        findViewById<TextView>(R.id.rfid_state_icon_text_state_1).setTextColor(ContextCompat.getColor(context,2131034254))
        findViewById<TextView>(R.id.rfid_state_text_state_1).setTypeface(null, Typeface.NORMAL)
        findViewById<TextView>(R.id.rfid_state_text_state_1).setTextColor(ContextCompat.getColor(context,2131034144))
        // With a blank text the label keeps whatever drawState1InProgress or an earlier override
        // put there.
        if (text.isNotBlank()) {
            findViewById<TextView>(R.id.rfid_state_text_state_1).text = text
        }
    }

    /**
     * The default text is read from resources each time the method is called without an argument;
     * TIMEOUT at SELECT also lands here with that default.
     */
    private fun drawState1Error(text: String = context.getString(R.string.error_failed)) {
        findViewById<ImageView>(R.id.rfid_state_icon_state_1).background = ContextCompat.getDrawable(context,2131165283)
        findViewById<ImageView>(R.id.rfid_state_icon_state_1).setImageResource(2131165414)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_1).text = ""
        findViewById<TextView>(R.id.rfid_state_icon_text_state_1).setTextColor(ContextCompat.getColor(context,2131034284))
        findViewById<TextView>(R.id.rfid_state_text_state_1).text = text
        findViewById<TextView>(R.id.rfid_state_text_state_1).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.rfid_state_text_state_1).setTextColor(ContextCompat.getColor(context,2131034144))
        findViewById<View>(R.id.rfid_state_loading_indicator_state_1).visibility = View.GONE
        // animation is the Animation attached to the view, if any. The safe call skips cancel when
        // there is none, so a view that was never animated does not throw here.
        findViewById<View>(R.id.rfid_state_loading_indicator_state_1).animation?.cancel()

    }

    /**
     * The two branches differ in look. With non-blank text, the step 2 icon gets the same
     * background and image resources as drawState2Successful and the digit is cleared, while the
     * label still turns bold and the spinner shows. With blank text, the digit "2" and the default
     * in-progress string appear and the background is left alone. Example: FIRST_SCAN with "abc"
     * gives a done-looking icon labelled "abc" with a spinner.
     */
    private fun drawState2InProgress(text: String) {

        if (text.isNotBlank()) {
            findViewById<TextView>(R.id.rfid_state_text_state_2).text = text
            findViewById<ImageView>(R.id.rfid_state_icon_state_2).background = ContextCompat.getDrawable(context,2131165281)
            findViewById<ImageView>(R.id.rfid_state_icon_state_2).setImageResource(2131165412)
            findViewById<TextView>(R.id.rfid_state_icon_text_state_2).text = ""
            findViewById<TextView>(R.id.rfid_state_icon_text_state_2).setTextColor(ContextCompat.getColor(context,2131034254))
        } else {
            findViewById<TextView>(R.id.rfid_state_text_state_2).text = context.getString(2131624273)
            findViewById<ImageView>(R.id.rfid_state_icon_state_2).setImageResource(2131165279)
            findViewById<TextView>(R.id.rfid_state_icon_text_state_2).text = "2"
            findViewById<TextView>(R.id.rfid_state_icon_text_state_2).setTextColor(ContextCompat.getColor(context,2131034284))

        }
        findViewById<TextView>(R.id.rfid_state_text_state_2).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.rfid_state_text_state_2).setTextColor(ContextCompat.getColor(context,2131034144))
        // The spinner is made visible here and is hidden again only by drawState2Successful or
        // drawState2Error.
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_2).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_2).animate()
    }

    /**
     * The label always becomes a fixed string resource, replacing any override text shown by
     * drawState2InProgress.
     */
    private fun drawState2Successful() {
        findViewById<ImageView>(R.id.rfid_state_icon_state_2).background = ContextCompat.getDrawable(context,2131165281)
        findViewById<ImageView>(R.id.rfid_state_icon_state_2).setImageResource(2131165412)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_2).text = ""
        findViewById<TextView>(R.id.rfid_state_icon_text_state_2).setTextColor(ContextCompat.getColor(context,2131034254))
        findViewById<TextView>(R.id.rfid_state_text_state_2).text = context.getString(2131624260)
        findViewById<TextView>(R.id.rfid_state_text_state_2).setTypeface(null, Typeface.NORMAL)
        findViewById<TextView>(R.id.rfid_state_text_state_2).setTextColor(ContextCompat.getColor(context,2131034144))
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_2).visibility = View.GONE
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_2).animation?.cancel()

    }

    /**
     * Called with the timeout string for a TIMEOUT at FIRST_SCAN and with the failure default for
     * ERROR. It hides the spinner started by drawState2InProgress.
     */
    private fun drawState2Error(text: String = context.getString(R.string.error_failed)) {
        findViewById<ImageView>(R.id.rfid_state_icon_state_2).background = ContextCompat.getDrawable(context,2131165283)
        findViewById<ImageView>(R.id.rfid_state_icon_state_2).setImageResource(2131165414)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_2).text = ""
        findViewById<TextView>(R.id.rfid_state_icon_text_state_2).setTextColor(ContextCompat.getColor(context,2131034284))
        findViewById<TextView>(R.id.rfid_state_text_state_2).text = text
        findViewById<TextView>(R.id.rfid_state_text_state_2).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.rfid_state_text_state_2).setTextColor(ContextCompat.getColor(context,2131034144))
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_2).visibility = View.GONE
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_2).animation?.cancel()


    }

    /**
     * Returns step 3 to its idle look, with the digit "3", a normal-weight label and no spinner.
     */
    private fun drawState3Default() {
        findViewById<ImageView>(R.id.rfid_state_icon_state_3).setImageResource(2131165282)
        // The background is taken from a color resource
        findViewById<ImageView>(R.id.rfid_state_icon_state_3).background = ContextCompat.getDrawable(context,2131034284)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_3).text = "3"
        findViewById<TextView>(R.id.rfid_state_icon_text_state_3).setTextColor(ContextCompat.getColor(context,2131034254))
        findViewById<TextView>(R.id.rfid_state_text_state_3).text = context.getString(2131624270)
        findViewById<TextView>(R.id.rfid_state_text_state_3).setTypeface(null, Typeface.NORMAL)
        findViewById<TextView>(R.id.rfid_state_text_state_3).setTextColor(ContextCompat.getColor(context,2131034144))
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_3).visibility = View.GONE
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_3).animation?.cancel()

    }

    /**
     * Uses the same image resource, digit colour and label string as the blank-text branch of
     * drawState2InProgress. Like that branch, it leaves the icon background as drawState3Default
     * set it.
     */
    private fun drawState3InProgress() {
        findViewById<ImageView>(R.id.rfid_state_icon_state_3).setImageResource(2131165279)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_3).text = "3"
        findViewById<TextView>(R.id.rfid_state_icon_text_state_3).setTextColor(ContextCompat.getColor(context,2131034284))
        findViewById<TextView>(R.id.rfid_state_text_state_3).text = context.getString(2131624273)
        findViewById<TextView>(R.id.rfid_state_text_state_3).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.rfid_state_text_state_3).setTextColor(ContextCompat.getColor(context,2131034144))
        // The spinner stays visible until drawState3Successful or drawState3Error hides it.
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_3).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_3).animate()

    }

    /**
     * Mirrors drawState2Successful for step 3 with a different fixed label string and is reached
     * only through CONFIRMED.
     */
    private fun drawState3Successful() {
        findViewById<ImageView>(R.id.rfid_state_icon_state_3).background = ContextCompat.getDrawable(context,2131165281)
        findViewById<ImageView>(R.id.rfid_state_icon_state_3).setImageResource(2131165412)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_3).text = ""
        findViewById<TextView>(R.id.rfid_state_icon_text_state_3).setTextColor(ContextCompat.getColor(context,2131034254))
        findViewById<TextView>(R.id.rfid_state_text_state_3).text = context.getString(2131624259)
        findViewById<TextView>(R.id.rfid_state_text_state_3).setTypeface(null, Typeface.NORMAL)
        findViewById<TextView>(R.id.rfid_state_text_state_3).setTextColor(ContextCompat.getColor(context,2131034144))
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_3).visibility = View.GONE
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_3).animation?.cancel()

    }

    /**
     * Reached from ERROR or TIMEOUT whose prevState is SECOND_SCAN. It hides the spinner shown by
     * drawState3InProgress.
     */
    private fun drawState3Error(text: String = context.getString(R.string.error_failed)) {
        findViewById<ImageView>(R.id.rfid_state_icon_state_3).background = ContextCompat.getDrawable(context,2131165283)
        findViewById<ImageView>(R.id.rfid_state_icon_state_3).setImageResource(2131165414)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_3).text = ""
        findViewById<TextView>(R.id.rfid_state_icon_text_state_3).setTextColor(ContextCompat.getColor(context,2131034284))
        findViewById<TextView>(R.id.rfid_state_text_state_3).text = text
        findViewById<TextView>(R.id.rfid_state_text_state_3).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.rfid_state_text_state_3).setTextColor(ContextCompat.getColor(context,2131034144))
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_3).visibility = View.GONE
        findViewById<ProgressBar>(R.id.rfid_state_loading_indicator_state_3).animation?.cancel()
    }

    /**
     * Switches only the icon image, the digit "4" and the label weight and colour, so the label
     * text and icon background stay as the layout set them.
     */
    private fun drawState4InProgress() {
        findViewById<ImageView>(R.id.rfid_state_icon_state_4).setImageResource(2131165279)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_4).text = "4"
        findViewById<TextView>(R.id.rfid_state_icon_text_state_4).setTextColor(ContextCompat.getColor(context,2131034284))
        findViewById<TextView>(R.id.rfid_state_text_state_4).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.rfid_state_text_state_4).setTextColor(ContextCompat.getColor(context,2131034144))
    }

    /**
     * Reached for both ERROR and TIMEOUT at CONFIRMED, each time with the failure default, so the
     * timeout string is never shown for step 4. No branch of updateUi draws a successful look for
     * this step.
     */
    private fun drawState4Error(text: String = context.getString(R.string.error_failed)) {
        findViewById<ImageView>(R.id.rfid_state_icon_state_4).background = ContextCompat.getDrawable(context,2131165283)
        findViewById<ImageView>(R.id.rfid_state_icon_state_4).setImageResource(2131165414)
        findViewById<TextView>(R.id.rfid_state_icon_text_state_4).text = ""
        findViewById<TextView>(R.id.rfid_state_icon_text_state_4).setTextColor(ContextCompat.getColor(context,2131034284))
        findViewById<TextView>(R.id.rfid_state_text_state_4).text = text
        findViewById<TextView>(R.id.rfid_state_text_state_4).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.rfid_state_text_state_4).setTextColor(ContextCompat.getColor(context,2131034144))
        findViewById<View>(R.id.rfid_state_loading_indicator_state_4).visibility = View.GONE
        findViewById<View>(R.id.rfid_state_loading_indicator_state_4).animation?.cancel()
    }
}
