/*
 * Hosts the notification fragment in the same layout the favorites screen uses, with a toolbar
 * titled from the notification string and an up button that finishes the activity.
 */
package com.solbedex.santvani.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbedex.santvani.R
import app.artist.NotificationFragment

class NotificationActivity : AppCompatActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_favourite)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val supportActionBar = supportActionBar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setDisplayShowHomeEnabled(true)
        supportActionBar.title = getString(R.string.notification)
        // Added only on first creation; after a configuration change the fragment manager brings
        // back the existing fragment.
        if (bundle == null) supportFragmentManager.beginTransaction().add(R.id.frame_container, NotificationFragment(), "Notification").commit()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Home is the up arrow, and the super call still runs after finishing.
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
    }
}
