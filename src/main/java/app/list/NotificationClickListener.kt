/*
 * Handles a tap on a notification row that has no thumbnail. App-type entries go to a store
 * listing, while other entries record the video id, grey the row at once and open content type
 * ONE. Both paths then mark the notification viewed in the database, so later binds keep the row
 * grey.
 */
package app.list

import android.util.Log
import android.view.View
import com.solbedex.santvani.R
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.MainActivity

class NotificationClickListener(private val adapter: NotificationAdapter,
                                private val video: Video,
                                private val holder: NotificationAdapter.NotificationHolder) : View.OnClickListener {

    override fun onClick(v: View?) {

        Log.d(adapter.logTag, "video type: " + video.type)

        val videoType = video.type

        // App-type entries open their store listing through Solbedex.openStoreListing with their
        // video_id instead of opening the video screen.
        if (videoType == Solbedex.appType) {

            val videoId = video.video_id
            Solbedex.openStoreListing(holder.context, videoId)

        } else {

            NotificationAdapter.selectedVideoId = video.video_id

            // Colors the row now instead of waiting for a later bind to read the stored flag.
            adapter.setTextColors(holder, R.color.gray)

            MainActivity.openContent(MainActivity.ContentType.INSTANCE.ONE, holder.context)

        }

        adapter.markViewed(video.id.toString())

    }

}
