/*
 * Shows an about screen with a toolbar whose up button closes it, a version line and two tappable
 * text views that open outside pages. Both click handlers are instances of one nested listener
 * class, told apart by an integer passed at construction: 0 opens a store search with a web
 * fallback, and 1 opens a privacy policy page. Each branch first checks that some installed app
 * can handle its intent, and shows a long toast when none can.
 */
package com.solbedex.santvani.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbedex.santvani.R

class AboutActivity : AppCompatActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val supportActionBar = supportActionBar
        // The toolbar was just set as the support action bar, so the non-null assertion is
        // expected to hold here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setDisplayShowHomeEnabled(true)
        supportActionBar.title = getString(R.string.about_us)
        // The version text is the localized prefix string followed by a fixed literal, not a value
        // read from the package info.
        findViewById<TextView>(R.id.app_version).text = getString(R.string.version) + ": 1.32"
        findViewById<TextView>(R.id.more_apps).setOnClickListener(OpenLinkListener(0, this))
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener(OpenLinkListener(1, this))
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // android.R.id.home is the toolbar's up arrow; finishing returns to whichever screen
        // started this one, and the super call still runs.
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Keeps the activity so it can reach its package manager and start intents; any kind other
     * than 0 or 1 makes a click do nothing.
     */
    class OpenLinkListener(private val kind: Int, private val activity: AboutActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (kind) {
                0 -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio"))
                    // These flags keep the store screen out of the back stack and let it open as
                    // its own document task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    // resolveActivity returns null when no installed app handles the market
                    // scheme, and in that case the web page is tried instead.
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                        return
                    }
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))
                    if (webIntent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(webIntent)
                        return
                    }
                    Toast.makeText(activity, "No play store or browser app", Toast.LENGTH_LONG).show()
                    return
                }
                1 -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/samplestudio/solbedex-privacy-policy"))
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                        return
                    } else {
                        Toast.makeText(activity, "No browser app found", Toast.LENGTH_LONG).show()
                        return
                    }
                }
                else -> return
            }
        }
    }
}
