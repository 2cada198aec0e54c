/*
 * Toggles a video's favorite state on tap: it asks the adapter whether the video is saved, then
 * removes or adds it and swaps the heart icon to match.
 */
package app.list

import android.view.View

import com.solbedex.santvani.R
import com.solbedex.santvani.model.Video

class FavoriteClickListener(private val adapter: VideoAdapter, private val video: Video, private val holder: VideoAdapter.VideoViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (adapter.isFavorite(video.video_id)) {
            adapter.removeFavorite(video.video_id, holder.context)
            holder.favoriteView.setImageResource(R.drawable.ic_favorite_border)
        } else {
            adapter.addFavorite(video, holder.context)
            holder.favoriteView.setImageResource(R.drawable.ic_favorite_filled)
        }
    }

}
