/*
 * Shows a feedback screen with two ways to start an email, both ending in sendMail. A button
 * builds a mailto URI with a fixed receiver and a subject carrying a version suffix. A support
 * description contains an email address that is styled and made clickable. sendMail opens a
 * chooser and shows an error snackbar if launching fails. The toolbar's up arrow finishes the
 * activity.
 */
package no.evralia.chargeo.rating

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import no.evralia.chargeo.R
import no.evralia.chargeo.util.showErrorSnack
import no.evralia.chargeo.util.text.SpannableBuilder

class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setupToolbar()
        findViewById<Button>(R.id.sendMailButton).setOnClickListener {
            // Uri.encode percent-encodes the subject, so its spaces and parentheses stay valid
            // inside the query part of the mailto URI.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_receiver) +
                    "?subject=" + Uri.encode(getString(R.string.feedback_emailsubject) + " (1.9.4)")))
            sendMail(emailIntent)
        }
        setupGeneralFeedbackInfo()
    }

    private fun setupGeneralFeedbackInfo() {
        val generalFeedbackInfoView = findViewById<TextView>(R.id.generalFeedbackInfo)
        // Without LinkMovementMethod, taps on the clickable span inside this TextView would not
        // reach its click action.
        generalFeedbackInfoView.movementMethod = LinkMovementMethod.getInstance()

        val desc = getString(R.string.about_support_description)
        val email = getString(R.string.about_support_email)
        // Marks the email address inside the description as the part that gets underlining, color
        // and the click action. That click sends a mailto with no subject.
        val builder = SpannableBuilder(desc)
                .setSpannablePart(email)
                .setSpannablePartUnderlined()
                .setClickAction{
                    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                    sendMail(emailIntent)
                }
                .setColor(ContextCompat.getColor(this, R.color.chargeo_green))
        findViewById<TextView>(R.id.generalFeedbackInfo).text = builder.build()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The !! relies on setSupportActionBar on the line above having just installed the
        // toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun sendMail(emailIntent: Intent) {
        try {
            // Any exception from startActivity falls back to the snackbar warning instead of
            // crashing the screen.
            startActivity(Intent.createChooser(emailIntent, "Send Email"))
        } catch (ex: Exception) {
            showNoEmailClientInstalledWarning()
        }
    }

    private fun showNoEmailClientInstalledWarning() {
        val errorMessage = getString(R.string.feedback_no_email_clients_installed_message)
        showErrorSnack(errorMessage)
    }

    companion object {
        fun createLaunchIntent(context: Context): Intent {
            return Intent(context, FeedbackActivity::class.java)
        }
    }
}
