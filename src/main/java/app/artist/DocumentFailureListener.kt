/*
 * Logs a failed Firestore document query as a warning, under the tag reached through the given
 * callback's activity.
 */
package app.artist

import android.util.Log

import com.solbedex.santvani.ui.YoutubePlayerActivity

import com.google.android.gms.tasks.OnFailureListener

class DocumentFailureListener(private val callback: YoutubePlayerActivity.Callback) : OnFailureListener {

    override fun onFailure(e: Exception) {
        Log.w(callback.activity.tag, "Error getting documents: ", e)
    }
}
