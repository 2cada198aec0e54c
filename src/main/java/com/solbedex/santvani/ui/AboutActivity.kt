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

/**
 * Shows the app version and two links. Both links share one listener class, and an int picks which
 * link opens.
 */
class AboutActivity : AppCompatActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        val supportActionBar = supportActionBar
        // The !! makes a missing toolbar fail here at start-up instead of on the later title call.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setDisplayShowHomeEnabled(true)
        supportActionBar.title = getString(R.string.about_us)
        (findViewById<View>(R.id.app_version) as TextView?)!!.setText(getString(R.string.version) + ": 1.32")
        val findViewById2 = findViewById<View>(R.id.more_apps)
        // Mode 0 opens the store search and mode 1 opens the privacy page. Any other mode makes
        // clicks do nothing.
        val openLinkListener = OpenLinkListener(0, this)
        (findViewById2 as TextView?)!!.setOnClickListener(openLinkListener)
        val findViewById3 = findViewById<View>(R.id.privacy_policy)
        val openLinkListener2 = OpenLinkListener(1, this)
        (findViewById3 as TextView?)!!.setOnClickListener(openLinkListener2)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // finish() does not consume the item, so super still handles it afterwards.
        if (menuItem.itemId == 16908332) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    class OpenLinkListener(private val x: Int, private val activity: AboutActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (x) {
                0 -> {
                    // Tries the store app first, then the store web page. A toast shows only when
                    // neither resolves.
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Sample+Studio"))
                    // no history, new document, multiple task
                    intent.addFlags(1208483840)
                    // resolveActivity guards startActivity, which throws when no app handles the
                    // intent.
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                        return
                    }
                    // This fallback carries none of the flags set on the first intent.
                    val intent2 = Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))
                    if (intent2.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent2)
                        return
                    }
                    Toast.makeText(activity, "No play store or browser app", Toast.LENGTH_LONG).show()
                    return
                }
                1 -> {
                    val intent3 = Intent("android.intent.action.VIEW", Uri.parse("https://sites.google.com/view/samplestudio/solbedex-privacy-policy"))
                    if (intent3.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent3)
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
