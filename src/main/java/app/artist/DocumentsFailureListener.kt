/*
 * Logs a failed Firestore document fetch for KathaNewFragment and, if that fragment is still
 * added, replaces its loading text with the no-video message.
 */
package app.artist

import android.util.Log
import android.widget.TextView
import com.solbedex.santvani.R
import com.google.android.gms.tasks.OnFailureListener

class DocumentsFailureListener(private val fragment: KathaNewFragment) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        Log.w(fragment.logTag, "Error getting documents: ", exception)
        if (fragment.isAdded) {
            fragment.requireView().findViewById<TextView>(R.id.loading_text).text =
                fragment.getString(R.string.no_video)
        }
    }
}
