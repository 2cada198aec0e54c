package app.artist

import android.widget.Toast
import com.solbedex.santvani.R
import com.solbedex.santvani.ui.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class LogoutCompleteListener(private val owner: MainActivity.NavigationItemListener) :
    OnCompleteListener<Void?> {

    /**
     * The success message and finish() run only when sign-out succeeded; after a failure the user
     * is still signed in and stays on the screen.
     */
    override fun onComplete(task: Task<Void?>) {
        if (!task.isSuccessful) return
        Toast.makeText(
            owner.activity,
            owner.activity.getString(R.string.logout_success),
            Toast.LENGTH_LONG
        ).show()
        owner.activity.finish()
    }
}
