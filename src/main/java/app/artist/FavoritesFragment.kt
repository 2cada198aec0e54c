/*
 * Pages saved favorites from the local "Favorite" table into a list, newest "time" first, ten rows
 * per page. onViewCreated gives the RecyclerView its layout manager, and then onActivityCreated
 * attaches an adapter over mVideos and starts the first LoadFavoritesTask. Each onEndReached call
 * from the adapter starts another task. The task queries on a background thread with the current
 * mOffset, and onPostExecute converts the rows on the main thread, appends them to mVideos and
 * tells the adapter which range was inserted.
 */
package app.artist

import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solbedex.santvani.R
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.Solbedex
import app.cache.DatabaseInterface
import app.list.VideoAdapter

class FavoritesFragment : Fragment(), VideoAdapter.OnEndReachedListener {

    val logTag = "FavoriteFragment"
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: VideoAdapter
    /**
     * Number of rows already requested, used as the SQLite offset. The first page queries "0,10"
     * and the second "10,10".
     */
    private var mOffset = 0
    private val mPageSize = 10

    private val mVideos = ArrayList<Video>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("search", "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).setHasFixedSize(true)
        layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).layoutManager = layoutManager
    }

    override fun onEndReached(position: Int) {
        LoadFavoritesTask().execute()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter holds the same mVideos list, so rows appended in onPostExecute appear once
        // the insert is reported.
        adapter = VideoAdapter(mVideos, this, "", "")
        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).adapter = adapter
        LoadFavoritesTask().execute()
    }

    inner class LoadFavoritesTask : AsyncTask<Void, Void, Cursor?>() {
        override fun doInBackground(vararg params: Void?): Cursor? {
            var cursor: Cursor? = null
            // SQLite LIMIT clause in "offset,count" form
            val limit = "$mOffset,$mPageSize"
            Log.d(logTag, "limit : $limit")
            try {
                cursor = Solbedex.dbHelper.writableDatabase.query("Favorite", null,
                    null, null,
                    null, null,
                    "time DESC", limit)
                Log.d(logTag, "cursor : ${cursor!!}")
                // The offset advances only after the query returns without an exception, so a
                // failed page is asked for again at the same offset.
                mOffset += mPageSize
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cursor
        }

        override fun onPostExecute(cursor: Cursor?) {
            // The cursor is closed even when its rows are dropped because the fragment is no
            // longer added.
            if (cursor == null || !isAdded) {
                cursor?.close()
                return
            }

            val videos = ArrayList<Video>()

            if (cursor.moveToFirst()) {
                Log.d(logTag, "cursor count : ${cursor.count}")
                do {
                    try {
                        val video = DatabaseInterface.cursorToVideo(cursor)
                        videos.add(video)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } while (cursor.moveToNext())

                val oldSize = mVideos.size
                mVideos.addAll(videos)
                // The range starts at the old size and counts only the converted rows. With 10
                // rows shown and 7 of 8 converted, positions 10 to 16 are reported.
                adapter.notifyItemRangeInserted(oldSize, videos.size)
                requireView().findViewById<TextView>(R.id.loading_text).visibility = View.GONE
            } else if (mVideos.size == 0) {
                requireView().findViewById<TextView>(R.id.loading_text).text = getString(R.string.no_favorite)
            }
            cursor.close()
        }
    }
}
