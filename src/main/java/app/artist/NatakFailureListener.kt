/*
 * Logs a failed natak Firestore fetch and, if NatakFragment is still added and has a view, swaps
 * its loading text for the no-video message.
 */
package app.artist

import android.util.Log
import android.widget.TextView
import com.solbedex.santvani.R
import com.google.android.gms.tasks.OnFailureListener

class NatakFailureListener(private val fragment: NatakFragment) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.w(fragment.logTag, "Error getting documents: ", exception)
        if (fragment.isAdded) {
            fragment.view?.findViewById<TextView>(R.id.loading_text)?.text =
                fragment.getString(R.string.no_video)
        }
    }
}
