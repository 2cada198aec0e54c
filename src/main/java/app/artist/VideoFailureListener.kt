/*
 * Handles a failed Firestore fetch for VideoFragment by logging it and, while the fragment is
 * attached, replacing the loading text with the no-video message.
 */
package app.artist

import android.util.Log
import android.widget.TextView

import com.solbedex.santvani.R

import com.google.android.gms.tasks.OnFailureListener

internal class VideoFailureListener(private val fragment: VideoFragment) : OnFailureListener {

    override fun onFailure(e: Exception) {
        Log.w(fragment.tag, "Error getting documents: ", e)
        if (fragment.isAdded) {
            fragment.requireView().findViewById<TextView>(R.id.loading_text).text = fragment.getString(R.string.no_video)
        }
    }
}
