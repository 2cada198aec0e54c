/*
 * Sends data messages straight to MyFirebaseMessagingService under Robolectric and checks three
 * results: rows in the Notification table, notifications posted through the shadow
 * NotificationManager, and the stored token and app name. The tests fix the service's order of
 * precedence. A command posts and saves nothing, an app_id outranks a VIDEO_ID, and a VIDEO_ID
 * alone opens MainActivity.
 */
package com.solbedex.santvani

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.solbedex.santvani.fcm.MyFirebaseMessagingService
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Delivers a message to the app's messaging service as the messaging library does. */
fun pushMessage(vararg data: Pair<String, String>) {
    // The from key is put first and the data pairs after it, so a pair named from would overwrite
    // it.
    val bundle = Bundle().apply { putString("from", "/topics/solbedex"); data.forEach { putString(it.first, it.second) } }
    Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
}

/** Rows of the Notification table as video_id, type, title, description. */
fun notificationRows(): List<List<String>> = Solbedex.dbHelper.readableDatabase
    .rawQuery("SELECT video_id, type, title, description FROM Notification", null)
    .use { c -> generateSequence { if (c.moveToNext()) (0..3).map { c.getString(it) } else null }.toList() }

class PushMessageTest : AppTest() {
    /**
     * This is a getter, so every read asks the shadow again and sees every notification posted so
     * far in the test.
     */
    private val posted get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun videoMessageSavesTheNotificationAndPostsOneThatOpensMainActivityWithTheVideo() {
        pushMessage("VIDEO_ID" to "v1", "noti_title" to "New song", "noti_desc" to "Listen now")

        assertEquals(listOf(listOf("v1", "video", "New song", "Listen now")), notificationRows())
        val shown = posted.single()
        assertEquals("New song", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Listen now", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        // savedIntent is the Intent the PendingIntent was built from, so its component and extras
        // show where a tap on the notification leads.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals("v1", opens.getStringExtra("VIDEO_ID"))
    }

    @Test
    fun appMessageWinsOverVideoIdOpensTheStoreListingAndFallsBackToDefaultTexts() {
        // Both app_id and VIDEO_ID are sent. The expected row is keyed by the app_id with type
        // app, and there is no VIDEO_ID extra. Because noti_title and noti_desc are missing, the
        // texts fall back to app_name and default_noto_desc.
        pushMessage("app_id" to "com.example.game", "VIDEO_ID" to "v1")

        val title = app.getString(R.string.app_name)
        val desc = app.getString(R.string.default_noto_desc)
        assertEquals(listOf(listOf("com.example.game", "app", title, desc)), notificationRows())
        val shown = posted.single()
        assertEquals(title, shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(desc, shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertTrue(opens.dataString!!.endsWith("details?id=com.example.game"))
        assertEquals(null, opens.getStringExtra("VIDEO_ID"))
    }

    @Test
    fun commandsRenewTheTokenOrClearTheCachedAppNameAndPostNothing() {
        SharedPreferenceUtil.putString(app, "fcm_token", "old")
        SharedPreferenceUtil.putString(app, "app_name", "key")

        // refresh_token is expected to replace fcm_token with a new non-empty value, leave
        // app_name alone and ignore the VIDEO_ID sent with it. The token is read only after
        // settle().
        pushMessage("command" to "refresh_token", "VIDEO_ID" to "v1")
        settle()
        val token = SharedPreferenceUtil.getString(app, "fcm_token", "")
        assertTrue(token.isNotEmpty() && token != "old")
        assertEquals("key", SharedPreferenceUtil.getString(app, "app_name", ""))

        // refresh_id empties app_name but keeps the token that was just renewed. Neither command
        // leaves a posted notification or a table row.
        pushMessage("command" to "refresh_id")
        assertEquals("", SharedPreferenceUtil.getString(app, "app_name", "x"))
        assertEquals(token, SharedPreferenceUtil.getString(app, "fcm_token", ""))
        assertEquals(0, posted.size)
        assertEquals(0, notificationRows().size)
    }

    @Test
    fun aNewTokenSubscribesToTheTopic() {
        // onNewToken is called directly with a fixed token, and the only thing checked is the
        // topic subscription that follows.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("t")
        assertEquals(setOf("solbedex"), FirebaseMessaging.getInstance().subscribedTopics)
    }
}
