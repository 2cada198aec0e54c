/*
 * Shows a list of "new" videos from a local SQLite cache, for one artist or, when artist is empty,
 * for all, paged into a RecyclerView ten rows at a time. loadVideos compares a per-artist
 * timestamp against one update interval to choose between a Firestore refresh and a local read. A
 * refresh goes to VideoSuccessListener or VideoFailureListener, and the success path caches the
 * documents and then starts LoadTask. LoadTask queries the next page on a background thread and
 * appends it to the shared videos list; onEndReached starts further pages. loadVideos must run
 * after the view exists, because it installs the adapter on that view.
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

class VideoFragment : Fragment(), VideoAdapter.OnEndReachedListener {
    internal val tag = "VideoFragment"
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var playlistCardAdapter: VideoAdapter
    /**
     * Rows per local page, and also the step by which loadedCount grows.
     */
    private val pageSize = 10
    /**
     * Backing list handed to every adapter that loadVideos builds. Pages only append to it, so
     * rows already here show again when a new adapter is created.
     */
    private val videos = ArrayList<Video>()
    /**
     * Set from the arguments in onCreate and read by VideoSuccessListener for its preference key;
     * an empty value selects the all-artists queries.
     */
    var artist = ""
    /**
     * Row offset of the next local page: 0, then 10, then 20 as pages load without error.
     */
    private var loadedCount = 0
    /**
     * Last refresh time in epoch milliseconds for the current artist; 0 means none was stored.
     */
    private var mLastUpdateTime = 0L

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
            // A missing artist argument falls back to empty, which selects the all-artists
            // queries.
            artist = arguments.getString("artist", "")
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
     * Runs after onViewCreated, so requireView inside loadVideos finds the recycler view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadVideos()
    }

    /**
     * Each call starts a fresh LoadTask, because an AsyncTask instance can run only once.
     */
    override fun onEndReached(position: Int) {
        Log.d(tag, "onLastItem position : $position")
        LoadTask().execute()
    }

    /**
     * Builds a new adapter over the existing videos list, then either refreshes from Firestore or
     * reads the next local page.
     */
    fun loadVideos() {
        if (!this@VideoFragment.isAdded) {
            return
        }
        // While MainActivity.appName is empty, no adapter is created and nothing is loaded.
        if (TextUtils.isEmpty(MainActivity.appName)) {
            return
        }

        playlistCardAdapter = VideoAdapter(videos, this, artist, "")
        val view = requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view)
        view.adapter = playlistCardAdapter


        // The key is new_update_time with the artist appended, so each artist keeps its own
        // refresh time; an empty artist uses the bare key.
        mLastUpdateTime = SharedPreferenceUtil.getLong(context!!, "new_update_time" + artist, 0L)

        // If updateInterval were 60000 ms, a refresh made 61000 ms ago would already cause another
        // fetch here.
        val timeDifference = System.currentTimeMillis() - mLastUpdateTime
        Log.d(tag, "timeDifference : $timeDifference, mLastUpdateTime : $mLastUpdateTime")

        // The threshold is one updateInterval here, against three in PopularFragment.
        if (timeDifference > MainActivity.updateInterval || mLastUpdateTime == 0L) {
            val db = FirebaseFirestore.getInstance()
            // With no artist, the fetch takes the newest limit documents past the last cached
            // time; with an artist, it takes the oldest limit documents past that time.
            val direction = if(artist.isEmpty()) {
                Query.Direction.DESCENDING
            } else {
                Query.Direction.ASCENDING
            }
            // The artist filter applies even when artist is empty, and then it matches only
            // documents whose artist field equals the empty string.
            db.collection("solbedex")
                .whereEqualTo("artist", artist)
                .whereEqualTo("type", "new")
                .whereGreaterThan(
                    "published_at",
                    DatabaseInterface.getLastVideoTime("new", artist)
                )
                .orderBy("published_at", direction)
                .limit(MainActivity.limit).get()
                .addOnSuccessListener(VideoSuccessListener(this))
                .addOnFailureListener(VideoFailureListener(this))
        } else {
            // A cache that is still fresh skips the network and goes straight to the next local
            // page.
            LoadTask().execute()
        }
    }

    /**
     * Inner class, so it can use the fragment's artist, loadedCount, pageSize, videos and adapter.
     */
    inner class LoadTask : AsyncTask<Void, Void, Cursor?>() {

        /**
         * Runs on the main thread. A null cursor from a failed query changes nothing; an empty
         * cursor appends nothing and leaves the loading text visible.
         */
        override fun onPostExecute(cursor: Cursor?) {
            if (cursor != null) {
                // A cursor that arrives after detach is closed and dropped, although loadedCount
                // has already moved past its rows.
                if (!this@VideoFragment.isAdded) {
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

                    // A second page of 10 added to 10 rows notifies positions 10 through 19.
                    val startPosition = this@VideoFragment.videos.size
                    this@VideoFragment.videos.addAll(items)
                    val itemCount = items.size
                    playlistCardAdapter.notifyItemRangeInserted(startPosition, itemCount)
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

            val selection: String
            // With an artist set, the local filter uses the artist alone, so cached rows of any
            // type for that artist are included, while the Firestore fetch asks only for type new.
            var selectionArgs: Array<String>? = arrayOf("new")

            // Filter by artist when one is set, otherwise by type
            if (!TextUtils.isEmpty(artist)) {
                Log.d(tag, "mArtist : $artist")
                selectionArgs = arrayOf(artist)
                selection = "artist=?"
            } else {
                selection = "type=?"
            }

            Log.d(tag, "selection : $selection, selectionArgs : $selectionArgs")
            // SQLite "offset,count" form: the first call gives "0,10", the next "10,10".
            val limit = loadedCount.toString() + "," + pageSize
            Log.d(tag, "limit : $limit")

            try {
                cursor = Solbedex.dbHelper.writableDatabase.query(
                    "Solbedex",
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    "published_at DESC",
                    limit
                )
                Log.d(tag, "cursor : " + cursor!!)
                // Reached only if the query did not throw; after a failure the same page is asked
                // for again.
                loadedCount += pageSize
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return cursor
        }
    }

    companion object {
        /**
         * Stores search and artist in the arguments Bundle, which onCreate reads back.
         */
        fun newInstance(search: String, artist: String): VideoFragment {
            val bundle = Bundle()
            bundle.putString("search", search)
            bundle.putString("artist", artist)
            val videoFragment = VideoFragment()
            videoFragment.arguments = bundle
            return videoFragment
        }
    }
}
