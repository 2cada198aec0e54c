/*
 * Plays one video in a player view, taking its id from the VIDEO_ID extra. onCreate reads the id,
 * and onStart initializes the view with MainActivity.appName when that is not empty. The init
 * listener then attaches the playback and state listeners and loads the video. Each resume marks
 * the video's row as viewed in the local table. A player error runs Callback, which deletes the
 * video locally and queries Firestore for its documents, handing the results to separate success
 * and failure listeners.
 */
package com.solbedex.santvani.ui

import android.content.ContentValues
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.artist.DocumentFailureListener
import app.artist.DocumentSuccessListener
import app.cache.DatabaseInterface
import com.solbedex.santvani.R
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.firebase.firestore.FirebaseFirestore

class YoutubePlayerActivity : YouTubeBaseActivity() {
    val tag = YoutubePlayerActivity::class.java.simpleName
    lateinit var videoId: String
    lateinit var youTubePlayer: YouTubePlayer
    var fullscreen = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_youtube_player)
        // The extra is required; without it the assertion throws and the activity fails to start.
        videoId = intent.getStringExtra("VIDEO_ID")!!
        Log.d(this.tag, "Video ID : $videoId")
    }

    override fun onResume() {
        super.onResume()
        val contentValues = ContentValues()
        contentValues.put("viewed", 1)
        // Sets viewed to 1 on the rows whose video_id equals the id, which is passed as a bound
        // argument. This runs on every resume, so repeat visits rewrite the same value.
        Solbedex.dbHelper.writableDatabase.update("Solbedex", contentValues, "video_id=?", arrayOf(videoId))
    }

    override fun onStart() {
        super.onStart()
        // With an empty name the view is never initialized, and no video loads.
        if (!TextUtils.isEmpty(MainActivity.appName)) {
            (findViewById<View>(R.id.youtube_view) as YouTubePlayerView).initialize(MainActivity.appName, PlayerInitListener())
        }
    }

    /**
     * On success the player is kept, both listeners are set and the video loads unless the player
     * was restored. A failure is ignored.
     */
    inner class PlayerInitListener : YouTubePlayer.OnInitializedListener {
        override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
            youTubePlayer = player
            player.setPlaybackEventListener(playerListener)
            player.setPlayerStateChangeListener(errorListener)
            if (!wasRestored) player.loadVideo(videoId)
        }

        override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {}
    }

    val playerListener = object : YouTubePlayer.PlaybackEventListener {
        override fun onPlaying() {}
        override fun onBuffering(flag: Boolean) {}
        override fun onPaused() {}
        override fun onStopped() {}
    }

    val errorListener = object : YouTubePlayer.PlayerStateChangeListener {
        override fun onLoading() {}
        override fun onLoaded(str: String) {}
        override fun onAdStarted() {}
        override fun onVideoStarted() {}
        override fun onVideoEnded() {}
        // Any error reason, including null, leads to the video being removed.
        override fun onError(reason: YouTubePlayer.ErrorReason?) {
            Callback(this@YoutubePlayerActivity).run()
        }
    }

    /**
     * Removes a video the player cannot play from the local table and deletes its Firestore
     * documents.
     */
    class Callback(val activity: YoutubePlayerActivity) {
        fun run() {
            DatabaseInterface.deleteVideo(activity.videoId)
            // The query matches every document in the collection whose video_id field equals the
            // id, and both listeners receive this Callback.
            FirebaseFirestore.getInstance().collection("solbedex").whereEqualTo("video_id", activity.videoId).get()
                .addOnSuccessListener(DocumentSuccessListener(this))
                .addOnFailureListener(DocumentFailureListener(this))
        }
    }
}
