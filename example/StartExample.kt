/*
 * Runs the whole app once in Robolectric and prints what the main screen shows. seed() puts
 * fifteen video documents and an app_name value in place first. start() then goes from the
 * launcher activity, through the intent it starts, to MainActivity, and answers MainActivity's
 * sign-in request by tapping the first button on the sign-in screen. Last, it saves a PNG of the
 * main window and prints each tab's video titles and artist names. Each screen change is followed
 * by settle() so that posted work has run before views are read.
 */
package com.solbedex.santvani

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.solbedex.santvani.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.time.Duration

/**
 * The start: plays the host's part (the Firestore and Remote Config consoles, the system that
 * grants INTERNET, the user who taps), starts the launcher activity, and reports what the main
 * screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
class StartExample {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Makes AsyncTask work run at once on the calling thread, so background loads finish
        // within the looper idling that follows.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // Seeding comes before the launcher is built, so the first screens already find these
        // documents and config values.
        seed()

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcherClass = Class.forName(launcher.component!!.className).asSubclass(android.app.Activity::class.java)
        val splash = Robolectric.buildActivity(launcherClass, launcher).setup().get()
        // The splash activity is not driven further; only the intent it started is reused, so any
        // extras it put there reach MainActivity.
        val mainIntent = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get()

        // The user signs in on the sign-in screen, which hands its result back to MainActivity.
        val signIn = shadowOf(main).nextStartedActivityForResult
        val signInActivity = Robolectric.buildActivity(Class.forName(signIn.intent.component!!.className)
            .asSubclass(android.app.Activity::class.java), signIn.intent).setup().get()
        // Taps the first Button in a depth-first walk of the sign-in window; the result code and
        // intent that activity then holds are handed back to MainActivity as if the system
        // returned them.
        find(signInActivity.window.decorView, Button::class.java).first().performClick()
        val result = shadowOf(signInActivity)
        shadowOf(main).receiveResult(signIn.intent, result.resultCode, result.resultIntent)
        settle()

        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative, so the PNG lands under the working directory of the run.
        val file = File("target/screens/main.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)

        val pager = main.findViewById<ViewPager>(R.id.pager)
        for (tab in 0 until pager.adapter!!.count) {
            // Each tab is selected and settled before its fragment's view is read, since
            // requireView() throws while the fragment has no view.
            pager.currentItem = tab
            settle()
            println("Tab: " + pager.adapter!!.getPageTitle(tab))
            val page = (pager.adapter as MainActivity.TabPagerAdapter).fragments[tab].requireView()
            // Only TextViews inside RecyclerViews are searched, and only the title and artist-name
            // ids are printed, in view-tree order.
            for (title in find(page, RecyclerView::class.java).flatMap { find(it, TextView::class.java) })
                if (title.id == R.id.video_title || title.id == R.id.artist_name) println("  " + title.text)
        }
    }

    /** The consoles' part: a few documents of each type, and the app_name value. */
    private fun seed() {
        val videos = FirebaseFirestore.getInstance().collection("solbedex")
        // Each document is a minute newer than the one before: the first gets 1_600_000_060_000
        // and the fifteenth 1_600_000_900_000, so published_at order follows the loop order.
        var time = 1_600_000_000_000L
        for (type in listOf("popular", "new", "katha", "natak", "comedy")) {
            for (n in 1..3) {
                val id = "$type$n"
                time += 60_000
                // For example, type "new" with n = 1 gives id "new1", title "New video 1", an
                // empty artist, duration PT4M1S and definition hd; only n = 3 gets an artist and
                // only n = 1 is hd.
                videos.add(mapOf("video_id" to id, "title" to "${type.replaceFirstChar { it.uppercase() }} video $n",
                    "type" to type, "artist" to if (n == 3) "Kinjal Dave" else "", "published_at" to time,
                    "duration" to "PT4M${n}S", "definition" to if (n == 1) "hd" else "sd",
                    "thumb_high" to "file:///nonexistent/$id.jpg"))
            }
        }
        // app_name is served Base64-encoded, with NO_WRAP so that no line break is appended.
        val appName = Base64.encodeToString("Video catalogue".toByteArray(), Base64.NO_WRAP)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("app_name" to appName, "limit" to 50L))
    }

    private fun settle() {
        // Five idles of 100 ms move the main looper clock 500 ms in all, running tasks posted with
        // delays up to that point.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    private fun <T : View> find(view: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        // Pre-order: a matching view comes before its children, so results follow the layout from
        // the top down.
        if (type.isInstance(view)) found.add(type.cast(view))
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(find(view.getChildAt(i), type))
        return found
    }
}
