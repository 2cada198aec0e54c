package app.list

import android.view.View
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.MainActivity

class VideoClickListener(private val video: Video,
                         private val holder: NotificationAdapter.NotificationHolder) : View.OnClickListener {

    override fun onClick(v: View?) {

        // The id is stored before the screen opens, so the video screen shows this item.
        NotificationAdapter.selectedVideoId = video.video_id

        MainActivity.open(MainActivity.Screens.VIDEO, holder.context)

    }

}
