/*
 * Base of the app's Robolectric tests. freshApp() runs before each test: it resets the Firebase
 * objects, the MainActivity and Solbedex statics and the database helper, and only then calls
 * app.onCreate(). The helpers let a test add Firestore video documents, sign in, start activities
 * as the system would, make view URIs resolvable and search view trees. Tests call settle() after
 * anything that posts work to the main looper.
 */
package com.solbedex.santvani

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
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
    /**
     * The cast throws if the running application is not a Solbedex.
     */
    val app: Solbedex get() = RuntimeEnvironment.getApplication() as Solbedex

    @Before
    fun freshApp() {
        FirebaseFirestore.clearAll()
        FirebaseAuth.getInstance().signOut()
        FirebaseRemoteConfig.getInstance().reset()
        FirebaseMessaging.getInstance().subscribedTopics.clear()
        // These statics are set before app.onCreate() so that the app starts from the same values
        // in every test; 24 * 60 * 60 * 1000 is one day in milliseconds.
        MainActivity.appName = ""
        MainActivity.limit = 50
        MainActivity.updateInterval = 24 * 60 * 60 * 1000L
        Solbedex.refreshInterval = 60000
        // The helper is a process-wide singleton: each test gets its own database.
        DatabaseHelper::class.java.getDeclaredField("databaseInstance").apply { isAccessible = true }.run {
            (get(null) as DatabaseHelper?)?.close()
            set(null, null)
        }
        // By now the helper's static databaseInstance has been read with a null receiver (it is
        // static), closed if present and cleared, so the next use of the helper builds a new one.
        app.onCreate()
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // Granted by default; a test that needs the permission request denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
    }

    fun signIn() {
        FirebaseAuth.getInstance().updateCurrentUser(FirebaseUser("user"))
    }

    fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Starts the activity that the manifest names as the launcher. */
    fun startLauncher(): Activity {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Class.forName(launcher.component!!.className)
            .asSubclass(Activity::class.java), launcher).setup().get()
    }

    /** Starts the launcher activity and follows it to MainActivity. */
    fun launch(): MainActivity {
        // MainActivity is built from the intent that the launcher activity started, so extras set
        // there are kept.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(startLauncher()).nextStartedActivity).setup().get()
        settle()
        return main
    }

    fun <T : Activity> open(activity: Class<T>, intent: Intent = Intent()): T {
        // setClass writes the component into the given intent, so an intent passed in by the
        // caller is changed.
        val started = Robolectric.buildActivity(activity, intent.setClass(app, activity)).setup().get()
        settle()
        return started
    }

    fun addVideo(type: String, id: String, publishedAt: Long, vararg fields: Pair<String, Any>) {
        // Map plus replaces keys already present, so a field such as "artist" to a name overrides
        // the default empty artist.
        FirebaseFirestore.getInstance().collection("solbedex").add(mapOf("video_id" to id, "title" to id, "type" to type,
            "artist" to "", "published_at" to publishedAt, "duration" to "PT4M13S", "thumb_high" to "file:///nonexistent/$id.jpg") + fields)
    }

    /** Lets an app on the device handle [uri] (a store or a browser). */
    fun handles(uri: String) = shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW,
        Uri.parse(uri)), ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "Viewer" } })

    fun <T : View> find(view: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        // Pre-order, so results follow the view tree from the top down.
        if (type.isInstance(view)) found.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(find(view.getChildAt(i), type))
        return found
    }
}
