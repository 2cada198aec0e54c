package com.solbedex.santvani.ui

import android.content.ContentValues
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.solbedex.santvani.R
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubePlayerView
import e.d.a.d.a.b
import e.d.a.d.a.c_2

class YoutubePlayerActivity : YouTubeBaseActivity() {
    val tag = YoutubePlayerActivity::class.java.simpleName
    lateinit var videoId: String
    lateinit var youTubePlayer: c_2
    var fullscreen = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_youtube_player)
        // VIDEO_ID is required, because the !! throws when the extra is missing.
        videoId = intent.getStringExtra("VIDEO_ID")!!
        Log.d(this.tag, "Video ID : $videoId")
        System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        val contentValues = ContentValues()
        contentValues.put("viewed", 1)
        // Every resume marks this video's row as viewed. If no row has this video_id, nothing
        // changes.
        Solbedex.dbHelper.getWritableDatabase().update("Solbedex", contentValues, "video_id=?", arrayOf(videoId))
    }

    override fun onStart() {
        super.onStart()
        // The player view is initialised only with a non-empty key. Otherwise it stays
        // uninitialised.
        if (!TextUtils.isEmpty(MainActivity.youtubeApiKey)) {
            (findViewById<View>(R.id.youtube_view) as YouTubePlayerView).a(MainActivity.youtubeApiKey, PlayerInitListener())
        }
    }

    /**
     * The initialisation result is received here and ignored.
     */
    inner class PlayerInitListener : c_2.b {
        override fun a(provider: c_2.e_2, youTubeInitializationResult: b) {}
    }

    val playerListener = object : c_2.c_3 {
        override fun a() {}
        override fun a(flag: Boolean) {}
        override fun b() {}
        override fun c() {}
    }

    val errorListener = object : c_2.d_2 {
        override fun a() {}
        override fun a(str: String) {}
        override fun b() {}
        override fun c() {}
    }
}
