/*
 * Shows the "popular" video list from a local SQLite cache, paged into a RecyclerView ten rows at
 * a time. loadVideos compares a stored timestamp against three update intervals to choose between
 * a Firestore refresh and a local read. A refresh goes to PopularSuccessListener, which caches the
 * documents and then starts LoadTask, or to PopularFailureListener. LoadTask queries the next page
 * on a background thread and appends it to the shared videos list, and each onEndReached call
 * starts another page. loadVideos must run after the view exists, because it installs the adapter
 * on that view.
 */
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
 * Registers itself with VideoAdapter as the OnEndReachedListener when loadVideos builds the
 * adapter.
 */
class PopularFragment : Fragment(), VideoAdapter.OnEndReachedListener {
    /**
     * Log tag, also read by PopularSuccessListener and PopularFailureListener.
     */
    internal val tag = "PopularFragment"
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var playlistCardAdapter: VideoAdapter
    /**
     * Row offset of the next local page. It grows by pageSize after each query that does not
     * throw: 0, then 10, then 20.
     */
    private var loadedCount = 0
    /**
     * Time of the last Firestore refresh in epoch milliseconds, read from the popular_update_time
     * preference; 0 means no refresh was ever stored.
     */
    private var mLastUpdateTime = 0L
    private val pageSize = 10 //Number of rows loaded from the local database per page

    /**
     * Backing list handed to every adapter that loadVideos builds. Pages only append to it, so
     * rows already here show again when a new adapter is created.
     */
    private val videos = ArrayList<Video>()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.video_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        var search = ""
        if (arguments != null) {
            search = arguments.getString("search", "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the layout manager is set here; loadVideos attaches the adapter later.
        val recyclerView: RecyclerView = requireView().findViewById(R.id.youtube_recycler_view)
        recyclerView.setHasFixedSize(true)

        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Each call starts a fresh LoadTask, because an AsyncTask instance can run only once.
     */
    override fun onEndReached(position: Int) {
        Log.d(tag, "onLastItem position : $position")
        LoadTask().execute()
    }

    /**
     * Runs after onViewCreated, so requireView inside loadVideos finds the recycler view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadVideos()
    }

    /**
     * Builds a new adapter over the existing videos list, then either refreshes from Firestore or
     * reads the next local page.
     */
    fun loadVideos() {
        if (!this@PopularFragment.isAdded) {
            return
        }
        // While MainActivity.appName is empty, no adapter is created and nothing is loaded.
        if (TextUtils.isEmpty(MainActivity.appName)) {
            return
        }

        playlistCardAdapter = VideoAdapter(videos, this, "", "popular")
        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).adapter = playlistCardAdapter

        // context!! is reached only after the isAdded check above.
        mLastUpdateTime = SharedPreferenceUtil.getLong(context!!, "popular_update_time", 0L)

        // If updateInterval were 60000 ms, a refresh made 150000 ms ago would lead to a local
        // read, and one made 190000 ms ago would lead to a fetch, since the bar is 180000.
        val timeDifference = System.currentTimeMillis() - mLastUpdateTime
        Log.d(tag, "timeDifference : $timeDifference, mLastUpdateTime : $mLastUpdateTime")

        // Refresh from Firestore when the cache is older than three periods or was never filled
        if (timeDifference > MainActivity.updateInterval * 3 || mLastUpdateTime == 0L) {
            val db = FirebaseFirestore.getInstance()
            // Fetches only popular documents, sorted by published_at ascending and capped at
            // MainActivity.limit, newer than the local getLastVideoTime for "popular". Success
            // stores the results and then reads a local page.
            db.collection("solbedex")
                .whereEqualTo("type", "popular")
                .whereGreaterThan(
                    "published_at",
                    DatabaseInterface.getLastVideoTime("popular", "")
                )
                .orderBy("published_at", Query.Direction.ASCENDING)
                .limit(MainActivity.limit)
                .get().addOnSuccessListener(PopularSuccessListener(this))
                .addOnFailureListener(PopularFailureListener(this))
        } else {
            // A cache that is still fresh skips the network and goes straight to the next local
            // page.
            LoadTask().execute()
        }
    }

    /**
     * Inner class, so it can use the creating fragment's loadedCount, pageSize, videos and
     * adapter.
     */
    inner class LoadTask : AsyncTask<Void, Void, Cursor>() {

        /**
         * Runs on the main thread. A null cursor from a failed query leaves the list and the
         * loading text as they are; an empty cursor appends nothing.
         */
        override fun onPostExecute(cursor: Cursor?) {
            if (cursor != null) {
                // A cursor that arrives after detach is closed and dropped, although loadedCount
                // has already moved past its rows.
                if (!this@PopularFragment.isAdded) {
                    cursor.close()
                    return
                }
                Log.d(tag, "cursor count : " + cursor.count)
                val items = ArrayList<Video>()
                if (cursor.moveToFirst()) {
                    do {
                        // A row that cursorToVideo cannot convert is skipped, and the rest of the
                        // page still loads.
                        try {
                            val video = DatabaseInterface.cursorToVideo(cursor)
                            items.add(video)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } while (cursor.moveToNext())

                    // The inserted range starts at the old list size: a second page of 10 added to
                    // 10 rows notifies positions 10 through 19.
                    val startPosition = this@PopularFragment.videos.size
                    this@PopularFragment.videos.addAll(items)
                    val itemCount = items.size
                    playlistCardAdapter.notifyItemRangeInserted(startPosition, itemCount)
                    // The loading text is hidden only once a non-empty page arrives.
                    // The view may be gone while the fragment stays added; the rows still
                    // join the list that a new view's adapter shows.
                    view?.findViewById<TextView>(R.id.loading_text)?.visibility = View.GONE
                }
                // Closed on every non-null path, whether or not any rows were read.
                cursor.close()
            }
        }

        /**
         * Runs off the main thread and returns the open cursor, which onPostExecute reads and
         * closes.
         */
        override fun doInBackground(vararg params: Void): Cursor? {
            var cursor: Cursor? = null
            Log.d(tag, "doInBackground >>")

            val selectionArgs: Array<String>? = arrayOf("popular")
            // SQLite "offset,count" form: the first call gives "0,10", the next "10,10", which
            // selects rows 11 to 20 in newest-first order.
            val limit = loadedCount.toString() + "," + pageSize
            Log.d(tag, "limit : $limit")

            try {
                // Rows are filtered to type popular and ordered newest first, while the Firestore
                // fetch is ordered ascending.
                cursor = Solbedex.dbHelper.writableDatabase.query(
                    "Solbedex",
                    null,
                    "type=?",
                    selectionArgs,
                    null,
                    null,
                    "published_at DESC",
                    limit
                )
                Log.d(tag, "cursor : " + cursor!!)
                // Reached only if the query did not throw; after a failure the offset stays, and
                // the same page is asked for next time.
                loadedCount += pageSize
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return cursor
        }
    }

    companion object {
        /**
         * Stores search in the arguments Bundle, which onCreate reads back.
         */
        fun newInstance(search: String): PopularFragment {
            val bundle = Bundle()
            bundle.putString("search", search)
            val popularFragment = PopularFragment()
            popularFragment.arguments = bundle
            return popularFragment
        }
    }
}
