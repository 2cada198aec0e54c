package com.solbedex.santvani.ui

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbedex.santvani.R
import app.artist.VideoFragment

/**
 * Same as ArtistVideoActivity, except the query is the bare ARTIST text with no name suffixes.
 */
class KathaVideoActivity : AppCompatActivity() {
    private val tag: String = KathaVideoActivity::class.java.simpleName
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_artist_video)
        val stringExtra = intent.getStringExtra(artistKey)
        Log.d(this.tag, "ARTIST : $stringExtra")
        val intExtra = getIntent().getIntExtra(artistIdKey, -1)
        Log.d(this.tag, "ARTIST_ID : $intExtra")
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val supportActionBar2 = supportActionBar
        supportActionBar2?.setDisplayShowHomeEnabled(true)
        // -1 means no ARTIST_ID resource was passed, so the title falls back to the ARTIST text.
        if (intExtra != -1) {
            supportActionBar2?.setTitle(getString(intExtra))
        } else {
            supportActionBar2?.setTitle(stringExtra)
        }
        // The fragment is tagged with ArtistVideoActivity's name, so tag lookups must use that
        // name. The !! throws when ARTIST is missing.
        if (bundle == null) supportFragmentManager.beginTransaction().add(R.id.frame_container, VideoFragment.newInstance(stringExtra!!, stringExtra), ArtistVideoActivity::class.java.simpleName).commit()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == 16908332) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        val artistKey: String
            get() = "ARTIST"
        val artistIdKey: String
            get() = "ARTIST_ID"
    }
}
