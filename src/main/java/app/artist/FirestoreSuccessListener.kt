/*
 * Handles a finished Firestore query for ComedyFragment by recording the refresh time, storing
 * each returned video in the local cache and then starting LoadVideosTask, so the list always
 * pages from that cache.
 */
package app.artist

import android.util.Log
import com.solbedex.santvani.model.Video
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import app.cache.DatabaseInterface
import com.solbedex.santvani.util.SharedPreferenceUtil

class FirestoreSuccessListener(
    private val fragment: ComedyFragment) :
    OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(queryDocumentSnapshots: QuerySnapshot?) {
        if (!fragment.isAdded) {
            return
        }
        val context = fragment.context!!
        // The time is saved before the result is checked, so an empty result still counts as a
        // refresh.
        SharedPreferenceUtil.putLong(context, "comedy_update_time", System.currentTimeMillis())
        if (queryDocumentSnapshots == null || queryDocumentSnapshots.size() == 0) {
            fragment.LoadVideosTask().execute()
            return
        }

        Log.d(fragment.logTag, "documents size : ${queryDocumentSnapshots.size()}")
        for (documentSnapshot in queryDocumentSnapshots) {
            try {
                val video = documentSnapshot.toObject(Video::class.java)
                Log.d(fragment.logTag, "video : $video")
                DatabaseInterface.insertVideo(video)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fragment.LoadVideosTask().execute()
    }
}
