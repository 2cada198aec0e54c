/*
 * Shows videos for one artist inside a fragment, titled from the intent extras. The caller passes
 * the artist name under artistKey and may pass a string resource id under artistIdKey. When the id
 * is present it sets the title, and the name builds the fragment's search query.
 */
package com.solbedex.santvani.ui

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import com.solbedex.santvani.R
import app.artist.VideoFragment

class ArtistVideoActivity : AppCompatActivity() {
    private val tag: String = ArtistVideoActivity::class.java.simpleName
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_artist_video)
        val artist = intent.getStringExtra(artistKey)
        Log.d(this.tag, "ARTIST : $artist")
        // -1 is the default and means no resource id was sent; any other value must be a valid
        // string resource, or getString throws.
        val artistId = intent.getIntExtra(artistIdKey, -1)
        Log.d(this.tag, "ARTIST_ID : $artistId")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        if (artistId != -1) {
            supportActionBar?.setTitle(getString(artistId))
        } else {
            supportActionBar?.setTitle(artist)
        }
        // Searches with both names joined by "|". For example, "Foo" gives "Foo Solbedex|Foo
        // Santvani".
        val playlistQuery: String = "$artist Solbedex|$artist Santvani"
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy; a missing artist
        // extra makes the assertion throw.
        if (bundle == null) supportFragmentManager.beginTransaction().add(R.id.frame_container, VideoFragment.newInstance(playlistQuery, artist!!), ArtistVideoActivity::class.java.simpleName).commit()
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
         * Extra keys shared with callers; each getter returns the same literal every time.
         */
        val artistKey: String
            get() = "ARTIST"
        val artistIdKey: String
            get() = "ARTIST_ID"
    }
}
