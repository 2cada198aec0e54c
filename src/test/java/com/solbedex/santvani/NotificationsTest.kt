/*
 * Checks notifications from storage to screen. A pushed message becomes a row in the Notification
 * table, and the toolbar badge counts rows not yet viewed. NotificationActivity lists rows newest
 * first, ten at a time, and greys viewed ones. A tap opens the player for a video row or the store
 * listing for an app row and sets viewed to 1. Most tests write rows straight into the table with
 * addNotification() and read marks back with viewed().
 */
package com.solbedex.santvani

import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.list.NotificationAdapter.NotificationHolder
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.NotificationActivity
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.YoutubePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationsTest : AppTest() {
    /**
     * Title colour of a viewed row; unviewed rows are black.
     */
    private val gray get() = app.getColor(R.color.gray)

    /**
     * The badge is the notification item's action view; !! fails if the item has none.
     */
    private fun badge(main: MainActivity) =
        main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.action_notification).actionView!!

    private fun list(screen: NotificationActivity) = screen.findViewById<RecyclerView>(R.id.youtube_recycler_view)

    /**
     * Only laid-out positions have a holder; for others this returns null and the cast throws.
     */
    private fun row(screen: NotificationActivity, position: Int) =
        list(screen).findViewHolderForAdapterPosition(position) as NotificationHolder

    /**
     * No ORDER BY, so the tests compare it only with lists of one id or none.
     */
    private fun viewed() = Solbedex.dbHelper.readableDatabase.rawQuery("SELECT video_id FROM Notification WHERE viewed=1", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    /**
     * Columns not put here take the table's defaults; insert returns the row id, or -1 on failure.
     */
    private fun addNotification(id: String, time: Long, viewed: Int = 0, type: String = "video", thumb: String = "") =
        Solbedex.dbHelper.writableDatabase.insert("Notification", null, ContentValues().apply {
            put("video_id", id); put("title", id); put("time", time); put("viewed", viewed); put("type", type)
            put("thumb_high", thumb)
        })

    @Test
    fun tappingAPushedVideoNotificationOpensThePlayerGreysTheRowAndMarksItViewed() {
        // The message carries VIDEO_ID "v1" and the title "New song", and is sent before launch;
        // its row is the only one in the list.
        pushMessage("VIDEO_ID" to "v1", "noti_title" to "New song")
        signIn()
        val main = launch()
        badge(main).performClick()
        val screen = open(NotificationActivity::class.java, shadowOf(main).nextStartedActivity)
        val row = row(screen, 0)
        assertEquals("New song", row.titleView.text.toString())

        // The tap starts the player with the row's video id and marks it viewed, which greys its
        // title at once.
        row.itemLayout.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(YoutubePlayerActivity::class.java.name, started.component!!.className)
        assertEquals("v1", started.getStringExtra("VIDEO_ID"))
        assertEquals(gray, row.titleView.currentTextColor)
        assertEquals(listOf("v1"), viewed())
    }

    @Test
    fun badgeCountsUnviewedNotificationsAndHidesAtZero() {
        signIn()
        assertEquals(View.GONE, badge(launch()).findViewById<TextView>(R.id.count).visibility)

        // Two unviewed rows and one viewed row, so the badge shows "2".
        addNotification("a", 1); addNotification("b", 2); addNotification("c", 3, viewed = 1)
        val count = badge(launch()).findViewById<TextView>(R.id.count)
        assertEquals(View.VISIBLE, count.visibility)
        assertEquals("2", count.text.toString())
    }

    @Test
    fun listShowsNoNotificationWhenEmptyElseNewestFirstTenAtATimeGreyingViewedOnes() {
        val empty = open(NotificationActivity::class.java)
        assertEquals(app.getString(R.string.no_notification), empty.findViewById<TextView>(R.id.loading_text).text.toString())

        // Times 1 to 12 make n12 the newest; only n12 is viewed, so row 0 is grey and row 1, n11,
        // is black.
        for (i in 1..12) addNotification("n$i", i.toLong(), viewed = if (i == 12) 1 else 0)
        val screen = open(NotificationActivity::class.java)
        // Only the first ten rows load at first.
        assertEquals(10, list(screen).adapter!!.itemCount)
        assertEquals("n12", row(screen, 0).titleView.text.toString())
        assertEquals(gray, row(screen, 0).titleView.currentTextColor)
        assertEquals(app.getColor(android.R.color.black), row(screen, 1).titleView.currentTextColor)

        // Scrolling to the end loads the other two; the second scroll brings row 11, the oldest
        // (n1), into view.
        list(screen).scrollBy(0, 5000)
        settle()
        assertEquals(12, list(screen).adapter!!.itemCount)
        list(screen).scrollBy(0, 5000)
        assertEquals("n1", row(screen, 11).titleView.text.toString())
    }

    @Test
    fun tappingAnAppNotificationOpensItsStoreListingAndMarksItViewed() {
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.game"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        // For an app row, video_id holds the package name that goes into the market details URI.
        addNotification("com.example.game", 1, type = "app")
        val screen = open(NotificationActivity::class.java)

        row(screen, 0).itemLayout.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(store.data, started.data)
        assertEquals(listOf("com.example.game"), viewed())
    }

    @Test
    fun aRowRecycledForANotificationWithAThumbnailNoLongerOpensTheEarlierOne() {
        addNotification("plain", 1)
        // Time 2 puts "pictured" at position 0 and "plain" at 1.
        addNotification("pictured", 2, thumb = "file:///nonexistent/pictured.jpg")
        val screen = open(NotificationActivity::class.java)
        val plainRow = row(screen, 1)
        // As the list does when it reuses the row for another position.
        list(screen).adapter!!.bindViewHolder(plainRow, 0)
        // The holder that showed "plain" now shows the row at position 0.
        assertEquals("pictured", plainRow.titleView.text.toString())

        plainRow.itemLayout.performClick()
        // After the rebind, a tap starts no activity and marks no row viewed.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertEquals(emptyList<String>(), viewed())
    }
}
