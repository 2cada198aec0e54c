package app.artist

import android.widget.Toast
import com.solbedex.santvani.R
import com.solbedex.santvani.ui.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class LogoutCompleteListener(private val owner: MainActivity.NavigationItemListener) :
    OnCompleteListener<Void?> {

    /**
     * The task result is not checked. The success message and finish() run whether sign-out
     * succeeded or failed.
     */
    override fun onComplete(task: Task<Void?>) {
        Toast.makeText(
            owner.activity,
            owner.activity.getString(R.string.logout_success),
            Toast.LENGTH_LONG
        ).show()
        owner.activity.finish()
    }
}
