/*
 * Logs a failed Firestore query for ComedyFragment and, while that fragment is added, shows the
 * no-video message in place of the loading text.
 */
package app.artist

import android.util.Log
import android.widget.TextView
import com.solbedex.santvani.R
import com.google.android.gms.tasks.OnFailureListener

class FirestoreFailureListener(private val fragment: ComedyFragment) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.w(fragment.logTag, "Error getting documents: ", exception)
        if (fragment.isAdded) {
            fragment.requireView().findViewById<TextView>(R.id.loading_text).text = fragment.getString(R.string.no_video)
        }
    }
}
