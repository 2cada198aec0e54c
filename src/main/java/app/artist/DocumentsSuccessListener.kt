/*
 * Handles a successful Firestore query for KathaNewFragment by stamping the katha refresh time and
 * storing each returned document as a Video through DatabaseInterface. It then starts the
 * fragment's LoadKathaTask.
 */
package app.artist

import android.util.Log
import app.cache.DatabaseInterface
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.util.SharedPreferenceUtil
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class DocumentsSuccessListener(private val fragment: KathaNewFragment) : OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(documentSnapshots: QuerySnapshot?) {
        if (fragment.isAdded) {
            // The time is stamped even for an empty result, so an empty fetch still counts as a
            // refresh.
            SharedPreferenceUtil.putLong(fragment.context!!, "katha_update_time", System.currentTimeMillis())
            if (documentSnapshots == null || documentSnapshots.size() == 0) {
                // ignore the case of empty result
            } else {
                Log.d(fragment.logTag, "documents size : ${documentSnapshots.size()}")
                for (documentSnapshot in documentSnapshots) {
                    // A document that fails to map or insert is skipped, and the rest still get
                    // stored.
                    try {
                        val video = documentSnapshot.toObject(Video::class.java)
                        Log.d(fragment.logTag, "video : $video")
                        DatabaseInterface.insertVideo(video)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // The load task starts for both empty and non-empty results.
            fragment.LoadKathaTask().execute()
        }
    }
}
