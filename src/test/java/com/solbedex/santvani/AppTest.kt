package com.solbedex.santvani

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.cache.DatabaseHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.Solbedex
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration

/** Base of the tests: a fresh app, stand-ins and cache each test, and the app started as a user starts it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Solbedex get() = RuntimeEnvironment.getApplication() as Solbedex

    @Before
    fun freshApp() {
        FirebaseFirestore.clearAll()
        FirebaseAuth.getInstance().signOut()
        FirebaseRemoteConfig.getInstance().reset()
        FirebaseMessaging.getInstance().subscribedTopics.clear()
        MainActivity.appName = ""
        MainActivity.limit = 50
        MainActivity.updateInterval = 24 * 60 * 60 * 1000L
        Solbedex.refreshInterval = 60000
        // The helper is a process-wide singleton: each test gets its own database.
        DatabaseHelper::class.java.getDeclaredField("databaseInstance").apply { isAccessible = true }.run {
            (get(null) as DatabaseHelper?)?.close()
            set(null, null)
        }
        app.onCreate()
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
    }

    fun signIn() {
        FirebaseAuth.getInstance().updateCurrentUser(FirebaseUser("user"))
    }

    fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Starts the launcher activity and follows it to MainActivity. */
    fun launch(): MainActivity {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className)
            .asSubclass(Activity::class.java), launcher).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        settle()
        return main
    }

    fun <T : Activity> open(activity: Class<T>, intent: Intent = Intent()): T {
        val started = Robolectric.buildActivity(activity, intent.setClass(app, activity)).setup().get()
        settle()
        return started
    }

    fun addVideo(type: String, id: String, publishedAt: Long, artist: String = "", title: String = id) {
        FirebaseFirestore.getInstance().collection("solbedex").add(mapOf("video_id" to id, "title" to title,
            "type" to type, "artist" to artist, "published_at" to publishedAt, "duration" to "PT4M13S",
            "thumb_high" to "file:///nonexistent/$id.jpg"))
    }

    fun <T : View> find(view: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(view)) found.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(find(view.getChildAt(i), type))
        return found
    }
}
