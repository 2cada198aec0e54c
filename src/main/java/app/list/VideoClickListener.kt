/*
 * Handles a tap on a video thumbnail or share icon, with the action chosen by kind.
 */
package app.list

import android.content.Context
import android.content.Intent
import android.view.View
import com.solbedex.santvani.R
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.MainActivity

/**
 * Kind 1 shares the video's title and watch link; kind 0 plays the video.
 */
class VideoClickListener(private val kind: Int,
                         private val video: Video,
                         private val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {

        if (kind == 1) {
            // Builds a plain-text ACTION_SEND shown through a chooser titled with the share
            // string; the text is the title, a line break and the YouTube watch address built from
            // video_id.
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_SUBJECT, video.title)
            share.putExtra(Intent.EXTRA_TEXT, video.title + "\n" + "https://www.youtube.com/watch?v=" + video.video_id)
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share)))
            // Returning here keeps a share tap from also opening the player.
            return
        }

        // Any kind other than 1, not just 0, falls through to playback, storing the id in
        // NotificationAdapter's companion before MainActivity opens content type ONE.
        NotificationAdapter.selectedVideoId = video.video_id

        MainActivity.openContent(MainActivity.ContentType.INSTANCE.ONE, context)

    }

}
