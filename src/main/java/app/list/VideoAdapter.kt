/*
 * Binds a list of Video items into RecyclerView rows and keeps a Favorite table in the app's
 * database in step with taps on each row. onBindViewHolder fills each row, formats its duration,
 * marks favorites by querying the table and wires the click listeners. FavoriteClickListener then
 * calls back into isFavorite, addFavorite and removeFavorite. When binding reaches the fifth item
 * from the end, a posted NearEndRunnable tells the optional OnEndReachedListener.
 */
package app.list

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.solbedex.santvani.R
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.Solbedex

import com.squareup.picasso.Picasso

/**
 * artist and type are not displayed; they are only written into rows saved by addFavorite.
 */
class VideoAdapter(
    private val playlistVideos: ArrayList<Video>,
    val listener: OnEndReachedListener?,
    private val artist: String,
    private val type: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = "VideoAdapter"


    override fun getItemCount(): Int {
        return playlistVideos.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because onCreateViewHolder only ever returns VideoViewHolder.
        val genericViewHolder = viewHolder as VideoViewHolder
        if (playlistVideos.size != 0) {
            val curr = playlistVideos[i]
            genericViewHolder.titleView.text = curr.title
            // Context.getColor(int) exists only from API 23, so older devices read a different
            // color through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                genericViewHolder.titleView.setTextColor(genericViewHolder.context.getColor(android.R.color.primary_text_light_nodisable))
            } else {
                genericViewHolder.titleView.setTextColor(genericViewHolder.context.resources.getColor(android.R.color.darker_gray))
            }
            Picasso.with(genericViewHolder.context).load(curr.thumb_high)
                .placeholder(R.drawable.video_placeholder)
                .into(genericViewHolder.thumbnailView, null)

            // The thumbnail and share buttons both use VideoClickListener, told apart by a first
            // argument of 0 (play) or 1 (share).
            genericViewHolder.thumbnailView.setOnClickListener(
                VideoClickListener(
                    0,
                    curr,
                    genericViewHolder.context
                )
            )


            // The icon is set in both branches because a recycled holder keeps the icon of the row
            // it last showed.
            if (isFavorite(curr.video_id)) {
                genericViewHolder.favoriteView.setImageResource(R.drawable.ic_favorite_filled)
            } else {
                genericViewHolder.favoriteView.setImageResource(R.drawable.ic_favorite_border)
            }
            genericViewHolder.favoriteView.setOnClickListener(FavoriteClickListener(this, curr, genericViewHolder))

            Log.d(tag, "definition : ${curr.definition}")
            if (curr.definition == "hd") {
                genericViewHolder.hdView.setImageResource(R.drawable.ic_hd_video)
                genericViewHolder.hdView.visibility = View.VISIBLE
            } else {
                genericViewHolder.hdView.visibility = View.GONE
            }

            genericViewHolder.shareView.setOnClickListener(VideoClickListener(1, curr, genericViewHolder.context))

            val durationView = genericViewHolder.durationView
            val duration = curr.duration

            Log.d(tag, "parseDuration : $duration")
            // The duration is read as a string like PT1H2M3S: the first two characters are
            // skipped, and H, M and S mark hours, minutes and seconds.
            val isHour = duration.indexOf('H') > 0
            val isSec = duration.indexOf('S') > 0
            val isMin = duration.indexOf('M') > 0

            // These defaults fill missing parts: PT2H gives 2:00:00 and PT30S gives 0:30.
            var hour = "0"
            var min = "0"
            var sec = "00"
            var durationString: String

            // Example PT1H5S: hour is 1 and durationString is 5S, so only the seconds branch runs
            // and the text becomes 1:00:05.
            if (isHour) {
                hour = duration.substring(2, duration.indexOf("H"))
                durationString = duration.substring(duration.indexOf("H") + 1, duration.length)
            } else {
                durationString = duration.substring(2, duration.length)
            }
            // Example 4M13S: splitting on M gives 4 and 13S, so min is 4 and sec is 13 once the
            // trailing S is dropped.
            if (isMin && isSec) {
                min = durationString.split("M".toRegex()).dropLastWhile { it.isEmpty() }.get(0)
                sec = durationString.split("M".toRegex()).dropLastWhile { it.isEmpty() }.get(1)
                sec = sec.substring(0, sec.length - 1)
            } else {
                if (isMin) {
                    min = durationString.substring(0, durationString.indexOf('M'))
                } else if (isSec) {
                    sec = durationString.substring(0, durationString.length - 1)
                }
            }

            // Seconds are always two digits, but minutes are padded only when hours are shown, so
            // PT5M7S becomes 5:07.
            if (sec.length == 1) {
                sec = "0" + sec
            }
            durationString = if (isHour) {
                if (min.length == 1) {
                    min = "0$min"
                }
                "$hour:$min:$sec"
            } else {
                "$min:$sec"
            }
            durationView.text = durationString

            // Ask for more items once the list is five items from its end
            if (listener != null && i == playlistVideos.size - 5) {
                // Only that single position matches, and lists shorter than five never trigger the
                // callback. Posting runs it after binding, and it fires again whenever that row is
                // rebound.
                genericViewHolder.itemView.post(NearEndRunnable(this, i))
            }
        }
    }
    /**
     * Finds the row's views once per inflated layout. context is the row view's context, used for
     * images, colors, toasts and favorites.
     */
    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context = view.context

        val titleView: TextView = view.findViewById(R.id.video_title)

        val thumbnailView: ImageView = view.findViewById(R.id.video_thumbnail)

        val shareView: ImageView = view.findViewById(R.id.video_share)

        val favoriteView: ImageView = view.findViewById(R.id.favourite_image)

        val hdView: ImageView = view.findViewById(R.id.hd_image)

        val durationView: TextView = view.findViewById(R.id.video_dutation_text)

    }

    /**
     * moveToFirst succeeds only if a matching row exists, so the result is true exactly when
     * Favorite holds this video_id. This runs a query on every bind.
     */
    fun isFavorite(videoId: String): Boolean {
        var result = false
        val columns = arrayOf("video_id")
        val values = arrayOf(videoId)
        val c = Solbedex.dbHelper.readableDatabase.query("Favorite", columns, "video_id=?", values, null, null, null, null)
        Log.d(tag, "c : $c")
        if (c != null && c.moveToFirst()) {
            Log.d(tag, "videoId : $videoId, DB id : ${c.getString(c.getColumnIndex("video_id"))}")
            result = c.count > 0
        }
        c?.close()
        return result
    }

    fun addFavorite(video: Video, context: Context) {
        val db = Solbedex.dbHelper.writableDatabase

        val values = ContentValues()
        values.put("video_id", video.video_id)
        values.put("title", video.title)
        values.put("description", video.description)
        values.put("definition", video.definition)
        values.put("duration", video.duration)

        Log.d(tag, "publishedAt : " + video.published_at)
        values.put("published_at", video.published_at)
        values.put("time", System.currentTimeMillis())
        values.put("thumb_high", video.thumb_high)
        values.put("comment_count", video.comment_count)
        values.put("like_count", video.like_count)
        values.put("dislike_count", video.dislike_count)
        values.put("view_count", video.view_count)
        values.put("favorite_count", video.favorite_count)

        values.put("channel_id", video.channel_id)
        values.put("channel_title", video.channel_title)

        values.put("licensed_content", video.licensed_content)

        values.put("artist", artist)
        // An empty type is stored as new.
        if (!TextUtils.isEmpty(type)) {
            values.put("type", type)
        } else {
            values.put("type", "new")
        }

        // This returns the new row id or -1, so any positive id counts as success. A row clashing
        // on a unique constraint replaces the old one.
        val count = db.insertWithOnConflict("Favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        Log.d(tag, "count : $count")
        if (count > 0) {
            Toast.makeText(context, R.string.add_to_favorite_suceess, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, R.string.add_to_favorite_falied, Toast.LENGTH_LONG).show()
        }
    }

    fun removeFavorite(videoId: String, context: Context) {
        val db = Solbedex.dbHelper.writableDatabase
        // delete returns the number of removed rows, so zero, meaning no matching row, is reported
        // as a failure.
        val count = db.delete("Favorite", "video_id=?", arrayOf(videoId))
        Log.d(tag, "count : $count")
        if (count > 0) {
            Toast.makeText(context, R.string.removed_from_favorite_suceess, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, R.string.remove_from_favorite_falied, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The view type i is ignored, so every row inflates video_item.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.video_item, viewGroup, false)


        return VideoViewHolder(v)
    }

    /**
     * Receives the position five from the end; a null listener turns the check off.
     */
    interface OnEndReachedListener {
        fun onEndReached(position: Int)
    }

    companion object {

        var currentArtist: String = ""
    }
}
