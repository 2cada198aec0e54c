/*
 * Deletes every document that a Firestore query returns, logging each one's video_id under the tag
 * of the callback's activity.
 */
package app.artist

import android.util.Log

import com.solbedex.santvani.ui.YoutubePlayerActivity

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class DocumentSuccessListener(private val callback: YoutubePlayerActivity.Callback) : OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(queryDocumentSnapshots: QuerySnapshot?) {
        if (queryDocumentSnapshots != null && queryDocumentSnapshots.size() > 0) {
            // Delete every matching document
            for (document in queryDocumentSnapshots) {
                Log.d(callback.activity.tag, "document videoID: " + document.getString("video_id"))
                // Each delete is issued on its own, so one failing does not stop the rest of the
                // loop.
                document.reference.delete()
            }
        }

    }
}
