/*
 * Checks the five Firestore-backed tabs, all but Artist, against the local Solbedex table. It
 * covers what each tab fetches and caches, how it grows its list ten rows at a time, that nothing
 * loads without an app name, and how a fresh or stale cache is used when Firestore fails. tabs
 * pairs a pager position with the type its documents carry.
 */
package com.solbedex.santvani

import android.view.View
import android.widget.TextView
import app.cache.DatabaseInterface
import com.google.firebase.firestore.FirebaseFirestore
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoTabsTest : CatalogueTest() {
    private val tabs = listOf(0 to "popular", 1 to "new", 3 to "katha", 4 to "natak", 5 to "comedy")
    private val day = 24 * 60 * 60 * 1000L

    private fun cache(type: String, n: Int) =
        DatabaseInterface.insertVideo(Video(video_id = "$type$n", title = "$type$n", type = type, published_at = n.toLong(),
            duration = "PT1M", thumb_high = "file:///nonexistent/$type$n.jpg"))

    private fun loadingText(page: View) = page.findViewById<TextView>(R.id.loading_text).text.toString()

    @Test
    fun eachVideoTabFetchesNewerDocumentsOfItsTypeShowsTheTenNewestAndAppendsTheNextTen() {
        // With limit 20, each tab expects its cached row plus 20 fetched ids. For popular, with
        // popular5 cached, that is popular6 to popular25; for new it is new11 to new30.
        MainActivity.limit = 20
        for ((_, type) in tabs) {
            for (n in 1..30) addVideo(type, "$type$n", n.toLong())
            cache(type, 5)
        }
        serveAppName()
        signIn()
        // A launch per tab: a page that leaves the pager's reach and comes back reads on from where it was.
        for ((tab, type) in tabs) {
            val page = launch().page(tab)
            // Oldest first from the newest cached one, except the new tab, which takes the newest.
            val newest = if (type == "new") 30 else 25
            assertEquals(listOf("${type}5") + (newest - 19..newest).map { "$type$it" }, ids("Solbedex", "type='$type'"))
            // The list runs newest first, so its top two titles are the newest id and the one
            // before it.
            assertEquals(listOf("$type$newest", "$type${newest - 1}"), titles(page))
            // The next ten come once the row five before the end shows.
            for ((last, rows) in listOf(4 to 10, 5 to 20)) {
                list(page).scrollToPosition(last)
                settle()
                assertEquals(rows, list(page).adapter!!.itemCount)
            }
            list(page).scrollToPosition(19)
            settle()
            // Row 19, the last of 20, should hold newest - 19, for example popular6.
            assertEquals("$type${newest - 19}", titles(page).last())
        }
    }

    @Test
    fun nothingLoadsWhileTheAppNameIsEmpty() {
        for ((_, type) in tabs) addVideo(type, "${type}1", 1)
        signIn()
        val main = launch()
        for ((tab, _) in tabs) {
            val page = main.page(tab)
            assertEquals(emptyList<String>(), titles(page))
            assertEquals(app.getString(R.string.loading), loadingText(page))
        }
        // With no app_name ever served, every tab shows the loading text and no row reaches the
        // table.
        assertEquals(emptyList<String>(), ids("Solbedex"))
    }

    @Test
    fun eachTabReadsItsFreshCacheWithoutFirestoreAndShowsNoVideoWhenAStaleOneFailsToRefresh() {
        val refreshed = listOf("popular_update_time" to 3, "new_update_time" to 1, "katha_update_time" to 2,
            "natak_update_time" to 2, "comedy_update_time" to 2)
        for ((_, type) in tabs) cache(type, 1)
        // Every Firestore query fails, so a tab can show only what the table already holds.
        FirebaseFirestore.queryFailure = Exception("offline")
        serveAppName()
        signIn()
        // Each update_time is set back its number of days plus age. With age -60_000 the time
        // stays 60_000 ms inside its interval, so the cached row shows. With 60_000 it is past the
        // interval, and the failed refresh leaves the tab empty with the no_video text.
        for ((age, fresh) in listOf(-60_000L to true, 60_000L to false)) {
            for ((key, intervals) in refreshed)
                SharedPreferenceUtil.putLong(app, key, System.currentTimeMillis() - intervals * day - age)
            val main = launch()
            for ((tab, type) in tabs) {
                val page = main.page(tab)
                assertEquals(if (fresh) listOf("${type}1") else emptyList(), titles(page))
                if (!fresh) assertEquals(app.getString(R.string.no_video), loadingText(page))
            }
        }
    }
}
