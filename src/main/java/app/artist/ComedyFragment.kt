package app.artist

import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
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
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.util.SharedPreferenceUtil
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import app.cache.DatabaseInterface
import app.list.VideoAdapter

/**
 * Lists comedy videos from the local "Solbedex" table, ten rows per page. The table is refreshed from
 * Firestore at most once every two days, and the list always pages from the local cache.
 */
class ComedyFragment : Fragment(), VideoAdapter.OnEndReachedListener {

    val logTag = "ComedyFragment"
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: VideoAdapter
    private var mOffset = 0
    private val mPageSize = 10

    private var mLastUpdateTime: Long = 0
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

    /**
     * Called by the adapter at the end of the list. Each call loads the next ten rows.
     */
    override fun onEndReached(position: Int) {
        Log.d(logTag, "onLastItem position : $position")
        LoadVideosTask().execute()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Returns before an adapter is attached when the app name is empty. The list then stays
        // empty and no page is ever requested.
        if (!isAdded || TextUtils.isEmpty(MainActivity.appName)) return
        adapter = VideoAdapter(mVideos, this, "", "comedy")
        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).adapter = adapter

        // Query Firestore only when the local cache is stale or was never filled
        mLastUpdateTime = SharedPreferenceUtil.getLong(requireContext(), "comedy_update_time", 0)
        val timeDifference = System.currentTimeMillis() - mLastUpdateTime
        Log.d(logTag, "timeDifference : $timeDifference, mLastUpdateTime : $mLastUpdateTime")
        // The cache counts as stale after more than twice updateInterval, or when the stored
        // time is 0. A stored time of 0 is the default when no refresh was ever recorded.
        if (timeDifference > MainActivity.updateInterval * 2 || mLastUpdateTime == 0L) {
            val db = FirebaseFirestore.getInstance()
            // Only documents newer than the newest cached comedy video are fetched, oldest first.
            // A limited batch therefore continues from where the cache ends, and the next refresh
            // picks up after it without leaving a gap.
            val query = db.collection("solbedex")
                .whereEqualTo("type", "comedy")
                .whereGreaterThan("published_at", DatabaseInterface.getLastVideoTime("comedy", ""))
                .orderBy("published_at", Query.Direction.ASCENDING)
                .limit(MainActivity.limit)

            val task = query.get()
            task.addOnSuccessListener(FirestoreSuccessListener(this))
            // Runs on the main thread because the failure listener writes to the loading text
            // view.
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, FirestoreFailureListener(this))
        } else
            LoadVideosTask().execute()
    }

    inner class LoadVideosTask : AsyncTask<Void, Void, Cursor?>() {
        override fun doInBackground(vararg params: Void?): Cursor? {
            var cursor: Cursor? = null
            Log.d(logTag, "doInBackground >>")
            val selectionArgs = arrayOf("comedy")
            // SQLite LIMIT clause in "offset,count" form
            val limit = "$mOffset,$mPageSize"
            Log.d(logTag, "limit : $limit")
            try {
                cursor = Solbedex.dbHelper.writableDatabase.query("Solbedex", null,
                    "type=?", selectionArgs,
                    null, null,
                    "published_at DESC", limit)
                Log.d(logTag, "cursor : ${cursor!!}")
                // The offset advances only when the query did not throw, so a failed page is
                // requested again on the next call.
                mOffset += mPageSize
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cursor
        }

        override fun onPostExecute(cursor: Cursor?) {
            // The fragment may have been detached while the query ran, and requireView() would
            // then throw.
            if (cursor == null || !isAdded) {
                cursor?.close()
                return
            }

            Log.d(logTag, "cursor count : ${cursor.count}")
            val oldSize: Int
            val videos = ArrayList<Video>()

            // An empty page leaves both the list and the loading text as they are.
            if (cursor.moveToFirst()) {
                do {
                    // A row that fails to convert is skipped, and the rest of the page still
                    // shows.
                    try {
                        val video = DatabaseInterface.cursorToVideo(cursor)
                        videos.add(video)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } while (cursor.moveToNext())

                oldSize = mVideos.size
                mVideos.addAll(videos)
                // Only the appended range is announced, so existing rows keep their positions.
                adapter.notifyItemRangeInserted(oldSize, videos.size)
                // The view may be gone while the fragment stays added; the rows still join
                // the list that a new view's adapter shows.
                view?.findViewById<TextView>(R.id.loading_text)?.visibility = View.GONE
            }
            cursor.close()
        }
    }

    companion object {
        /**
         * Stores the query under "search", which onCreate reads back with "" as the default.
         */
        fun newInstance(query: String): ComedyFragment {
            val args = Bundle()
            args.putString("search", query)
            val fragment = ComedyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
