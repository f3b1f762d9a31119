/*
 * Builds the About screen. onCreate records a screen view and inflates the layout. It then sets up
 * the toolbar, the version label, the terms link and the credits link in that order, and each step
 * looks up its own views by id. The terms link opens WebViewActivity with a WebViewUrlDefinition
 * and records a second screen view. The credits link hands a URL to whichever app handles
 * ACTION_VIEW. The options menu is inflated only when a partner check passes, and
 * onOptionsItemSelected dispatches the logout item and the home arrow.
 */
package no.evralia.chargeo.about

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import no.evralia.chargeo.R
import no.evralia.chargeo.analytics.UsageTracking
import no.evralia.chargeo.util.LogoutManager
import no.evralia.chargeo.util.PartnerUtil

class AboutActivity : AppCompatActivity() {
    /**
     * setContentView has to run before the init steps because each of them calls findViewById.
     * Before the layout is set, those lookups return null, and the property writes on them would
     * throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UsageTracking.instance(this).trackScreenView("About")
        setContentView(R.layout.activity_about)
        initToolbar()
        initVersion()
        initTerms()
        configureDebugInfo()
        initEvraLiaWebLink()
    }

    /**
     * Enabling home-as-up shows a back arrow. Its clicks arrive in onOptionsItemSelected as
     * android.R.id.home, which finishes the activity.
     */
    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            val actionBar = supportActionBar ?: throw NullPointerException()
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.title = getString(R.string.about_actionbar_title)
        }
    }

    private fun initVersion() {
        val version = "1.9.4"
        val versionTextView = findViewById<TextView>(R.id.about_version)
        // The version text is passed as a format argument to the about_version string resource, so
        // the resource decides where it appears in the label.
        versionTextView.text = getString(R.string.about_version, version)
    }

    /**
     * The same flag drives two things: underlining the label and wiring its click, and whether the
     * label is VISIBLE or GONE.
     */
    private fun initTerms() {
        val validUrl = !TextUtils.isEmpty("https://terms.vendor.example/static/terms/terms.html")
        if (validUrl) {
            findViewById<TextView>(R.id.aboutTermsTextView).paintFlags = findViewById<TextView>(R.id.aboutTermsTextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.aboutTermsTextView).setOnClickListener { onTermsClicked() }
        }
        val aboutTerms = findViewById<TextView>(R.id.aboutTermsTextView)
        aboutTerms.visibility = if (validUrl) View.VISIBLE else View.GONE
    }

    private fun onTermsClicked() {
        // The web view is launched first, and the Terms screen view is tracked only after
        // startActivity returns without throwing.
        startActivity(WebViewActivity.createLaunchIntent(this, createTermsDefinition()))
        UsageTracking.instance(this).trackScreenView("Terms")
    }

    private fun createTermsDefinition(): WebViewUrlDefinition {
        val title = getString(R.string.about_terms_title)
        return WebViewUrlDefinition(title, "https://terms.vendor.example/static/terms/terms.html")
    }

    private fun configureDebugInfo() {}

    private fun initEvraLiaWebLink() {
        // If no installed app handles ACTION_VIEW for this URI, startActivity throws
        // ActivityNotFoundException.
        findViewById<View>(R.id.about_credits_glt).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(GIANT_LEAP_URL))
            startActivity(intent)
        }
    }

    /**
     * Returning true displays the menu even when PartnerUtil.isGronnKontakt() is false and nothing
     * was inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (PartnerUtil.isGronnKontakt()) {
            menuInflater.inflate(R.menu.about_menu, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.about_logout -> {
                logOut()
                true
            }

            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun logOut() {
        LogoutManager.logOut(this)
    }

    companion object {
        val GIANT_LEAP_URL = "http://www.vendor.example"
    }
}
