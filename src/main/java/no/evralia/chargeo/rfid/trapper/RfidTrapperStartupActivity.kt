/*
 * Entry screen for the RFID trapper flow. It shows a toolbar with an up arrow and a start button
 * that launches RfidTrapperActivity for a result. Whenever that activity returns, this screen
 * finishes too, so the user lands back on the screen that opened it.
 */
package no.evralia.chargeo.rfid.trapper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import no.evralia.chargeo.R

class RfidTrapperStartupActivity : AppCompatActivity() {

    companion object {
        fun createLaunchIntent(context: Context): Intent = Intent(context, RfidTrapperStartupActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.rfid_trapper_startup_activity)
        configureToolbar()
        setupClickListener()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent.
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Finishes for any request code, result code or data, so the flow never returns to this
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    private fun configureToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.rfidTrapperActivityTitle)
        }
    }

    private fun setupClickListener() {
        findViewById<Button>(R.id.rfid_trapper_startup_start_btn).setOnClickListener {
            val intent = RfidTrapperActivity.createLaunchIntent(this)
            // Request code 0 is never checked, because onActivityResult finishes regardless.
            startActivityForResult(intent, 0)
        }
    }


}
