/*
 * Drives YoutubePlayerActivity and checks what it does to the local Solbedex table and the
 * Firestore solbedex collection. Each test puts rows of type new into the table through
 * DatabaseInterface and opens the screen with a VIDEO_ID extra. It then reads the player through
 * YouTubePlayerView.getPlayer() and reads the table back as a map from video_id to viewed.
 */
package com.solbedex.santvani

import android.content.Intent
import app.cache.DatabaseInterface
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.firebase.firestore.FirebaseFirestore
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.YoutubePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlayerTest : AppTest() {
    private fun play(id: String) = open(YoutubePlayerActivity::class.java, Intent().putExtra("VIDEO_ID", id))

    private fun player(activity: YoutubePlayerActivity) = activity.findViewById<YouTubePlayerView>(R.id.youtube_view).player

    /**
     * Builds the map by stepping the cursor until moveToNext() fails, so an empty table gives an
     * empty map; if a video_id appeared twice, only its last row would survive.
     */
    private fun cached(): Map<String, Int> = Solbedex.dbHelper.readableDatabase
        .rawQuery("SELECT video_id, viewed FROM Solbedex", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(1) else null }.toMap() }

    private fun remoteIds() = FirebaseFirestore.getInstance().collection("solbedex").get().result!!.map { it.getString("video_id") }

    private fun cache(vararg ids: String) = ids.forEach { DatabaseInterface.insertVideo(Video(video_id = it, type = "new")) }

    @Test
    fun playerWithAKeyLoadsTheVideoAndMarksItsCachedRowViewed() {
        MainActivity.appName = "key"
        cache("v1", "v2")

        val activity = play("v1")
        assertEquals("v1", player(activity)!!.videoId)
        assertEquals(mapOf("v1" to 1, "v2" to 0), cached())
    }

    @Test
    fun withoutAKeyThePlayerIsNotInitialisedButTheRowIsStillMarkedViewed() {
        cache("v1")
        // With appName left unset, getPlayer() is expected to stay null, yet v1 is still marked
        // viewed.
        assertNull(player(play("v1")))
        assertEquals(mapOf("v1" to 1), cached())
    }

    @Test
    fun aPlayerErrorRemovesTheVideoFromTheCacheAndItsFirestoreDocuments() {
        MainActivity.appName = "key"
        cache("v1", "v2")
        addVideo("new", "v1", 1); addVideo("artist", "v1", 2); addVideo("new", "v2", 3)

        val activity = play("v1")
        // The LocalPlayer never reports an error by itself, so onError is called by hand. After
        // settle() the v1 row and both v1 documents, whatever their type, are expected gone, while
        // v2 stays.
        player(activity)!!.playerStateChangeListener.onError(YouTubePlayer.ErrorReason.NOT_PLAYABLE)
        settle()
        assertEquals(mapOf("v2" to 0), cached())
        assertEquals(listOf("v2"), remoteIds())
    }
}
