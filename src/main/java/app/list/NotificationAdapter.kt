/*
 * Binds Video notifications into RecyclerView rows and ties them to a local SQLite table named
 * Notification. Each bind sets the title, description and a day-and-month date, then queries the
 * viewed column for the video's id to grey out rows already opened; markViewed writes that flag
 * and is called from NotificationClickListener. Rows with a thumbnail hand taps on the image to
 * VideoClickListener, while rows without one hand the whole row to NotificationClickListener. When
 * a LoadMoreListener is given, binding the fifth-to-last row posts a LoadMoreRunnable to fetch the
 * next page.
 */
package app.list

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solbedex.santvani.R
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.Solbedex
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class NotificationAdapter(private val videos: ArrayList<Video>,
                          val loadMoreListener: LoadMoreListener?,
                          artistName: String,
                          type: String) :
        RecyclerView.Adapter<NotificationAdapter.NotificationHolder>() {

    /**
     * Marker type with no members; LoadMoreRunnable casts it to NotificationFragment to reach
     * loadMore.
     */
    interface LoadMoreListener

    val logTag = "NotificationAdapter"

    companion object {
        /**
         * Shared by every instance and also written by NotificationClickListener and
         * VideoClickListener before MainActivity opens content type ONE.
         */
        var selectedVideoId = ""
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {

        if (videos.size == 0)
            return

        val video = videos[position]

        holder.titleView.text = video.title

        holder.descriptionView.visibility = View.VISIBLE
        holder.descriptionView.text = video.description

        val time = video.published_at
        // Date takes published_at as milliseconds since the epoch.
        val date = Date(time)
        // The pattern keeps only day and short month name, in the default locale, with no year.
        val format = SimpleDateFormat("dd MMM")
        val dateFormatted = format.format(date)
        holder.timeView.text = dateFormatted

        // Already opened notifications are shown greyed out
        val dbHelper = Solbedex.dbHelper
        // This query runs on every bind, on the calling thread, through the shared helper.
        val db = dbHelper.writableDatabase
        // Selects the viewed column of the row whose id equals the video's numeric id passed as
        // text.
        var c = db.query("Notification", arrayOf("viewed"),
                "id=?", arrayOf(video.id.toString()), null, null, null, null)

        Log.d(logTag, "c : " + c)

        var viewed = false

        // With no matching row, viewed stays false and the notification shows in black.
        if (c != null && c.moveToFirst()) {
            // Any value above zero counts as viewed; markViewed stores 1.
            val viewedCount = c.getInt(c.getColumnIndex("viewed"))
            Log.d(logTag, "viewed : " + viewedCount)
            viewed = viewedCount > 0
        }

        c?.close()

        if (viewed)
            setTextColors(holder, R.color.gray)
        else
            setTextColors(holder, android.R.color.black)

        // In this branch only the image is clickable and it plays the video directly with kind 0.
        if (!TextUtils.isEmpty(video.thumb_high)) {

            holder.thumbnailView.visibility = View.VISIBLE

            Picasso.with(holder.context).load(video.thumb_high)
                    .placeholder(R.drawable.video_placeholder)
                    .into(holder.thumbnailView)

            holder.thumbnailView.setOnClickListener(VideoClickListener(0, video, holder.context))
            // A recycled row may still carry the row click of an earlier notification.
            holder.itemLayout.setOnClickListener(null)

        } else {

            // Without a thumbnail the whole row becomes the tap target.
            holder.thumbnailView.visibility = View.GONE

            holder.itemLayout.setOnClickListener(NotificationClickListener(this, video, holder))

        }

        // These parts are hidden on every bind, so notification rows never show them even when
        // recycled.
        holder.hdImageView.visibility = View.GONE
        holder.shareView.visibility = View.GONE
        holder.durationView.visibility = View.GONE

        // Request the next page shortly before the end of the list is reached
        if (loadMoreListener != null) {
            // Example: with 20 videos the trigger fires when row 15 binds; with fewer than 5
            // videos the target is negative and never matches.
            if (position == videos.size - 5)
                // Posted rather than called directly, so loading runs after this bind returns
                // instead of inside RecyclerView's layout pass.
                holder.itemView.post(LoadMoreRunnable(this, position))
        }

    }

    override fun getItemCount(): Int {

        return videos.size

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.notification_item, parent, false)

        return NotificationHolder(view)

    }

    class NotificationHolder(view: View) : RecyclerView.ViewHolder(view) {

        val context: Context
        val itemLayout: RelativeLayout
        val titleView: TextView
        val descriptionView: TextView
        val timeView: TextView
        val thumbnailView: ImageView
        val shareView: ImageView
        val hdImageView: ImageView
        val durationView: TextView

        init {
            this.context = view.context
            this.itemLayout = view.findViewById(R.id.video_item)
            this.titleView = view.findViewById(R.id.video_title)
            this.descriptionView = view.findViewById(R.id.video_description)
            this.timeView = view.findViewById(R.id.time)
            this.thumbnailView = view.findViewById(R.id.video_thumbnail)
            this.shareView = view.findViewById(R.id.video_share)
            this.hdImageView = view.findViewById(R.id.hd_image)
            this.durationView = view.findViewById(R.id.video_dutation_text)
        }

    }

    /**
     * Sets viewed to 1 for the row with this id; if no row matches, nothing changes and count is
     * 0.
     */
    fun markViewed(id: String) {

        val db = Solbedex.dbHelper.writableDatabase

        val cv = ContentValues()
        cv.put("viewed", 1)

        val count = db.update("Notification", cv,
                "id=?", arrayOf(id))

        Log.d(logTag, "count : " + count)

    }

    /**
     * Resolves the color resource with Context.getColor on API 23 and later and with the older
     * Resources.getColor below it, then applies it to the title, description and time.
     */
    fun setTextColors(holder: NotificationHolder, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.titleView.setTextColor(holder.context.getColor(color))
            holder.descriptionView.setTextColor(holder.context.getColor(color))
            holder.timeView.setTextColor(holder.context.getColor(color))
        } else {
            holder.titleView.setTextColor(holder.context.resources.getColor(color))
            holder.descriptionView.setTextColor(holder.context.resources.getColor(color))
            holder.timeView.setTextColor(holder.context.resources.getColor(color))
        }
    }

}
