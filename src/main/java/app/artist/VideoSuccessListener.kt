/*
 * Handles a successful fetch for VideoFragment. It stamps the per-artist refresh time, stores each
 * returned document in the local cache, and then starts a local page load.
 */
package app.artist

import android.util.Log

import app.cache.DatabaseInterface

import com.solbedex.santvani.model.Video
import com.solbedex.santvani.util.SharedPreferenceUtil

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

internal class VideoSuccessListener(private val fragment: VideoFragment) : OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(queryDocumentSnapshots: QuerySnapshot?) {

        // The context!! below depends on the fragment still being attached.
        if (!fragment.isAdded) {
            return
        }
        // Same key that VideoFragment.loadVideos reads, with the artist appended. It is stamped
        // even when nothing arrives, which holds off the next fetch for one interval.
        SharedPreferenceUtil.putLong(fragment.context!!, "new_update_time" + fragment.artist,
            System.currentTimeMillis())

        if (queryDocumentSnapshots != null
            && queryDocumentSnapshots.size() != 0) {
            Log.d(fragment.tag, "documents size : " + queryDocumentSnapshots.size())
            for (document in queryDocumentSnapshots) {
                try {
                    val video = document.toObject(Video::class.java)
                    Log.d(fragment.tag, "video : $video")
                    // A document that fails to convert or insert is skipped, and the others are
                    // still stored.
                    DatabaseInterface.insertVideo(video)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Log.d(fragment.tag, "no documents")
        }
        // Runs whether or not any documents arrived, so rows already cached still appear.
        val loadTask = fragment.LoadTask()
        loadTask.execute()
    }
}
