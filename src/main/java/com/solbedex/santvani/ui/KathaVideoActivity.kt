/*
 * Shows the same video fragment as the artist screen, but passes the raw artist extra both as the
 * search query and as the name, with no suffixes added. The title comes from the string resource
 * id extra when it is not -1, and from the name otherwise.
 */
package com.solbedex.santvani.ui

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbedex.santvani.R
import app.artist.VideoFragment

class KathaVideoActivity : AppCompatActivity() {
    private val tag: String = KathaVideoActivity::class.java.simpleName
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_artist_video)
        val artist = intent.getStringExtra(artistKey)
        Log.d(this.tag, "ARTIST : $artist")
        val artistId = intent.getIntExtra(artistIdKey, -1)
        Log.d(this.tag, "ARTIST_ID : $artistId")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // -1 is the default when no id extra was sent.
        if (artistId != -1) {
            supportActionBar?.setTitle(getString(artistId))
        } else {
            supportActionBar?.setTitle(artist)
        }
        // Runs only on first creation so that a restored fragment is not duplicated; a missing
        // artist extra makes the assertion throw.
        if (bundle == null) supportFragmentManager.beginTransaction().add(R.id.frame_container, VideoFragment.newInstance(artist!!, artist), ArtistVideoActivity::class.java.simpleName).commit()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * These key literals match ArtistVideoActivity's, so one intent's extras work for either
         * screen.
         */
        val artistKey: String
            get() = "ARTIST"
        val artistIdKey: String
            get() = "ARTIST_ID"
    }
}
