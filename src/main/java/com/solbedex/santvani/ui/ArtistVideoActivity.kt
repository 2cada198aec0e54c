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
        // The title comes from the ARTIST_ID string resource when given, otherwise from the ARTIST
        // text. -1 marks ARTIST_ID as absent.
        val stringExtra = intent.getStringExtra(artistKey)
        Log.d(this.tag, "ARTIST : $stringExtra")
        val intExtra = getIntent().getIntExtra(artistIdKey, -1)
        Log.d(this.tag, "ARTIST_ID : $intExtra")
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val supportActionBar2 = supportActionBar
        supportActionBar2?.setDisplayShowHomeEnabled(true)
        if (intExtra != -1) {
            supportActionBar2?.setTitle(getString(intExtra))
        } else {
            supportActionBar2?.setTitle(stringExtra)
        }
        // Searches with both names joined by "|". For example, "Foo" gives "Foo Solbedex|Foo
        // Santvani".
        val playlistQuery: String = "$stringExtra Solbedex|$stringExtra Santvani"
        // ARTIST is required, because the !! throws when the extra is missing.
        if (bundle == null) supportFragmentManager.beginTransaction().add(R.id.frame_container, VideoFragment.newInstance(playlistQuery, stringExtra!!), ArtistVideoActivity::class.java.simpleName).commit()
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
        /**
         * KathaVideoActivity and any sender must use these same key strings.
         */
        val artistKey: String
            get() = "ARTIST"
        val artistIdKey: String
            get() = "ARTIST_ID"
    }
}
