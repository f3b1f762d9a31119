/*
 * Non-cancelable two-stage rating dialog that uses one layout. After Yes, it rewrites the image,
 * texts and button listeners in place to show a Google Play stage. Every button reports to the
 * RatingDialogCallback. bind must run before the view is created, because the listeners and the
 * drawable lookup use the lateinit callback and context. The stage flag lets a host open the
 * dialog directly in the second stage.
 */
package no.evralia.chargeo.rating

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import no.evralia.chargeo.R
import no.evralia.chargeo.util.setVisible

class UserRatingDialog : DialogFragment() {

    private var shouldShowGooglePlayInquiry = false
    private lateinit var callback: RatingDialogCallback
    private lateinit var ctx: Context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_for_user_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside taps do nothing, so the user leaves through the close or leave
        // buttons.
        isCancelable = false

        requireView().findViewById<Button>(R.id.declineRatingButton).setOnClickListener {
            callback.onNotQuiteClicked()
        }

        requireView().findViewById<Button>(R.id.startRatingButton).setOnClickListener {
            callback.onYesInRatingDialogClicked()
            changeToGooglePlayInquiryMode()
        }

        requireView().findViewById<ImageView>(R.id.closeDialogButton).setOnClickListener {
            callback.onDialogDismissed()
            dismiss()
        }

        // When bind passed true, the first stage is swapped for the Google Play stage immediately.
        if (shouldShowGooglePlayInquiry) {
            changeToGooglePlayInquiryMode()
        }
    }

    private fun changeToGooglePlayInquiryMode() {
        requireView().findViewById<ImageView>(R.id.closeDialogButton).setVisible(false)

        requireView().findViewById<ImageView>(R.id.illustrationView).setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.thumbsup))
        requireView().findViewById<TextView>(R.id.titleTextView).text = getString(R.string.user_rating_store_title)
        requireView().findViewById<TextView>(R.id.messageTextView).text = getString(R.string.user_rating_store_message)
        requireView().findViewById<Button>(R.id.startRatingButton).text = getString(R.string.user_rating_yes_button_text)
        requireView().findViewById<Button>(R.id.declineRatingButton).text = getString(R.string.user_rating_leave_button_text)

        // These replace the first-stage listeners. Yes now opens Google Play, and decline
        // dismisses instead of reporting onNotQuiteClicked.
        requireView().findViewById<Button>(R.id.startRatingButton).setOnClickListener {
            callback.onOpenGooglePlay()
        }
        requireView().findViewById<Button>(R.id.declineRatingButton).setOnClickListener {
            callback.onDialogDismissed()
            dismiss()
        }

        // Recording the stage lets onViewCreated restore it if this instance's view is rebuilt.
        shouldShowGooglePlayInquiry = true
    }

    fun bind(context: Context, callback: RatingDialogCallback, shouldShowGooglePlayInquiry: Boolean) {
        this.callback = callback
        this.ctx = context
        this.shouldShowGooglePlayInquiry = shouldShowGooglePlayInquiry
    }
}
