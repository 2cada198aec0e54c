/*
 * Control starts in onActivityCreated, which either queries Firestore or starts NatakLoadTask
 * directly. On the Firestore path, NatakSuccessListener stores the rows, stamps the time and then
 * starts the same task. The task pages the local table by offset, and each onEndReached call from
 * VideoAdapter asks for the next page. The shared state is the videos list behind the adapter and
 * totalLoaded, the offset that every background query advances. The adapter is attached to the
 * RecyclerView that onViewCreated configured, so view setup must come first.
 */
package app.artist

import android.annotation.SuppressLint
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
import app.cache.DatabaseInterface
import app.list.VideoAdapter
import com.solbedex.santvani.R
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.util.SharedPreferenceUtil
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

/**
 * Lists "natak" videos from the local Solbedex table ten at a time, refilling that table from
 * Firestore when the cached copy is older than twice the refresh interval.
 */
class NatakFragment : Fragment(), VideoAdapter.OnEndReachedListener {

    lateinit var layoutManager: RecyclerView.LayoutManager
    lateinit var adapter: VideoAdapter
    /**
     * Row offset for the next page, advanced by pageSize after each query and not by the rows
     * returned; after two pages it is 20.
     */
    var totalLoaded = 0
    /**
     * Public so NatakSuccessListener and NatakFailureListener log under the same tag.
     */
    val logTag = "NatakFragment"
    /**
     * Backs the adapter; in this class pages are only ever appended to it.
     */
    private val videos = ArrayList<Video>()
    private val pageSize = 10
    /**
     * Millis of the last successful natak fetch, read from preferences; 0 means none was recorded.
     */
    private var lastUpdateTime = 0L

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

    /**
     * Each call starts a new task that loads the page at the current totalLoaded offset.
     */
    override fun onEndReached(currentPosition: Int) {
        Log.d(logTag, "onLastItem position : " + currentPosition)
        NatakLoadTask().execute()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an app name nothing is set up and no query runs.
        if (isAdded && !TextUtils.isEmpty(MainActivity.appName)) {
            // The adapter shares the videos list that NatakLoadTask appends to, so notifying the
            // inserted range is enough to show new rows.
            adapter = VideoAdapter(videos, this, "", "natak")
            requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).adapter = adapter
            // This is the key NatakSuccessListener writes after every successful fetch.
            lastUpdateTime = SharedPreferenceUtil.getLong(context!!, "natak_update_time", 0L)
            // Example: if updateInterval were 1000, a difference of 2001 would refetch, while 2000
            // would read the cache.
            val timeDifference = System.currentTimeMillis() - lastUpdateTime
            Log.d(logTag, "timeDifference : " + timeDifference + ", mLastUpdateTime : " + lastUpdateTime)
            // Fetch from Firestore only when the local cache is stale or was never filled
            if (timeDifference > MainActivity.updateInterval * 2 || lastUpdateTime == 0L) {
                val fireStore = FirebaseFirestore.getInstance()
                // Only documents published after the newest cached natak video are requested,
                // oldest first and capped at limit, so each fetch continues where the cache
                // stopped.
                val time = DatabaseInterface.getLastVideoTime("natak", "")
                val query = fireStore.collection("solbedex").whereEqualTo("type", "natak")
                    .whereGreaterThan("published_at",time )
                    .orderBy("published_at", Query.Direction.ASCENDING).limit(MainActivity.limit)
                // Only the success path goes on to NatakLoadTask; on failure no local page is
                // loaded and only the loading text changes.
                val task = query.get()
                task.addOnSuccessListener(NatakSuccessListener(this))
                    .addOnFailureListener(NatakFailureListener(this))
            } else {
                // The cache is fresh, so the first page is read straight from the local table.
                NatakLoadTask().execute()
            }
        }
    }

    /**
     * An AsyncTask instance runs only once, so a new task is built for every page request.
     */
    @SuppressLint("StaticFieldLeak")
    inner class NatakLoadTask : AsyncTask<Void, Void, Cursor?>() {
        override fun doInBackground(vararg voids: Void): Cursor? {
            var cursor: Cursor? = null
            Log.d(logTag, "doInBackground >>")
            val selectionArgs = arrayOf("natak")
            // SQLite "offset,count" form: with totalLoaded 20 this is "20,10", rows 21 to 30 in
            // newest-first order.
            val limit = totalLoaded.toString() + "," + pageSize
            Log.d(logTag, "limit : $limit")
            try {
                val helper = Solbedex.dbHelper
                val db = helper.writableDatabase

                cursor = db.query(
                    "Solbedex",
                    null,
                    "type=?",
                    selectionArgs,
                    null,
                    null,
                    "published_at DESC",
                    limit
                )
                Log.d(logTag, "cursor : ${cursor!!}")
                // This line is reached only when the query did not throw, so a failed query leaves
                // the offset for the next attempt unchanged.
                totalLoaded += pageSize
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return cursor
        }

        /**
         * Runs on the main thread, so the videos list and adapter are changed only here.
         */
        override fun onPostExecute(cursor: Cursor?) {
            cursor?.let {
                // If the fragment was detached, the page is dropped, but the cursor is still
                // closed below.
                if (isAdded) {
                    Log.d(logTag, "cursor count : " + it.count)
                    val items = ArrayList<Video>()
                    // An empty page adds nothing and leaves the loading text as it is.
                    if (it.moveToFirst()) {
                        do { // The Cursor is now set to the right position
                            // A row that fails to convert is skipped, and the rest of the page is
                            // still added.
                            try {
                                val video = DatabaseInterface.cursorToVideo(it)
                                items.add(video)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } while (it.moveToNext())
                        // Example: with 10 rows shown and 7 new ones, positions 10 to 16 are
                        // reported as inserted.
                        val startIndex = videos.size
                        videos.addAll(items)
                        adapter.notifyItemRangeInserted(startIndex, items.size)
                        // The view may be gone while the fragment stays added; the rows still
                        // join the list that a new view's adapter shows.
                        view?.findViewById<TextView>(R.id.loading_text)?.visibility = View.GONE
                    }
                }
                // Closed in every case, after all rows have been copied out.
                it.close()
            }
        }
    }

    companion object {
        /**
         * Stores the search text under the "search" key that onCreate reads.
         */
        fun newInstance(search: String): NatakFragment {
            val instance = NatakFragment()
            val arguments = Bundle()
            arguments.putString("search", search)
            instance.arguments = arguments
            return instance
        }
    }
}
