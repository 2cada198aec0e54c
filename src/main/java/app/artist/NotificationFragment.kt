/*
 * Shows entries from the local Notification table, newest first, ten per page. onActivityCreated
 * attaches a NotificationAdapter over the videos list and starts the first NotificationLoadTask,
 * and loadMore starts each later one. The task queries on a background thread, using totalLoaded
 * as the offset. On the main thread it turns the rows into Video objects, appends them and
 * notifies the adapter. When the very first page is empty, the loading text becomes a
 * no-notification message.
 */
package app.artist

import android.annotation.SuppressLint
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
import app.cache.DatabaseInterface
import app.list.NotificationAdapter
import com.solbedex.santvani.R
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.Solbedex

class NotificationFragment : Fragment(), NotificationAdapter.LoadMoreListener {

    lateinit var layoutManager: RecyclerView.LayoutManager
    lateinit var adapter: NotificationAdapter
    /**
     * Offset of the next page; it grows by pageSize after each query that does not throw, whatever
     * the row count.
     */
    var totalLoaded = 0
    private val logTag = "NotificationFragment"
    private val videos = ArrayList<Video>()
    private val pageSize = 10

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.video_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            getString("search", "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).setHasFixedSize(true)

        layoutManager = LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).layoutManager =
            layoutManager
    }

    fun loadMore(lastItemIndex: Int) {
        // A fresh task is built on each call because an AsyncTask instance runs only once.
        NotificationLoadTask().execute()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // There is no app-name check or remote fetch here; the list comes only from the local
        // table.
        adapter = NotificationAdapter(videos, this, "", "")
        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).adapter = adapter
        NotificationLoadTask().execute()
    }

    @SuppressLint("StaticFieldLeak")
    inner class NotificationLoadTask : AsyncTask<Void, Void, Cursor?>() {
        override fun doInBackground(vararg voids: Void): Cursor? {
            var cursor: Cursor? = null
            // "offset,count" limit: the third page gives "20,10".
            val limit = totalLoaded.toString() + "," + pageSize
            Log.d(logTag, "limit : $limit")
            try {
                val helper = Solbedex.dbHelper
                val db = helper.writableDatabase
                // Reads every notification row with no filter, ordered by the time column, newest
                // first.
                cursor = db.query(
                    "Notification",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "time DESC",
                    limit
                )
                Log.d(logTag, "cursor : ${cursor!!}")
                totalLoaded += pageSize
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return cursor
        }

        /**
         * Runs on the main thread, so the list and adapter are changed only here.
         */
        override fun onPostExecute(cursor: Cursor?) {
            cursor?.let {
                if (isAdded) {
                    val items = ArrayList<Video>()
                    if (it.moveToFirst()) {
                        Log.d(logTag, "cursor count : " + it.count)
                        do { // The Cursor is now set to the right position
                            try {
                                // A row that fails to convert is skipped, and the others are still
                                // added.
                                val video = DatabaseInterface.cursorToVideo(it)
                                items.add(video)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } while (it.moveToNext())
                        // The range starts at the old end of the list, so existing rows are not
                        // rebound.
                        val startIndex = videos.size
                        videos.addAll(items)
                        adapter.notifyItemRangeInserted(startIndex, items.size)
                        requireView().findViewById<TextView>(R.id.loading_text).visibility =
                            View.GONE
                    } else {
                        // The message appears only when nothing has ever loaded; an empty later
                        // page leaves the shown list untouched.
                        if (videos.size == 0) {
                            requireView().findViewById<TextView>(R.id.loading_text).text =
                                getString(R.string.no_notification)
                        }
                    }
                }
                // Closed whether or not the fragment is still added.
                it.close()
            }
        }
    }
}
