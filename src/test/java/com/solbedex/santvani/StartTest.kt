/*
 * Covers the app's first screens under Robolectric: the splash screen handing over to
 * MainActivity, the SQLite tables the app opens, the six tabs and navigation drawer of the main
 * screen, and the list screens surviving recreation. Views are found by id and driven by clicks.
 * The main looper is advanced by hand wherever an animation has to finish.
 */
package com.solbedex.santvani

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solbedex.santvani.ui.ArtistVideoActivity
import com.solbedex.santvani.ui.FavoriteActivity
import com.solbedex.santvani.ui.KathaVideoActivity
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.NotificationActivity
import org.robolectric.Robolectric
import com.solbedex.santvani.ui.Solbedex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun launcherOpensMainActivityAndTheAppHoldsItsTables() {
        val splash = startLauncher()
        assertEquals(R.style.AppTheme, splash.themeResId)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // Reads the table names from sqlite_master; containsAll lets the app hold other tables as
        // well.
        val tables = Solbedex.dbHelper.readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type=?", arrayOf("table"))
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertTrue(tables.containsAll(listOf("Favorite", "Solbedex", "Notification")))
    }

    @Test
    fun mainScreenHasSixTitledTabsWithPagesAndTheMenuIconOpensTheDrawer() {
        signIn()
        val main = launch()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertEquals(listOf("Popular", "New/Updated", "Artist", "Katha", "Natak", "Comedy"), titles)
        // Each page is selected and settled before fragments[it] is read. Six distinct classes
        // means every tab has its own fragment type.
        val pages = (0 until 6).map { pager.currentItem = it; settle(); (pager.adapter as MainActivity.TabPagerAdapter).fragments[it] }
        assertEquals(6, pages.map { it.javaClass }.toSet().size)

        val toolbar = main.findViewById<Toolbar>(R.id.tool_bar)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertEquals(false, drawer.isDrawerOpen(GravityCompat.START))
        // The first ImageButton found in the toolbar is clicked as its navigation icon.
        find(toolbar, android.widget.ImageButton::class.java).first().performClick()
        // Nothing draws under Robolectric: the frames that run the slide are driven here.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); drawer.computeScroll() }
        // The 40 steps of 16 ms move the clock 640 ms in all before the drawer is checked.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun eachListScreenKeepsOneListWhenItIsRecreated() {
        for (screen in listOf(ArtistVideoActivity::class.java, KathaVideoActivity::class.java,
                FavoriteActivity::class.java, NotificationActivity::class.java)) {
            // Every screen gets the same ARTIST extra so that the screens which read it can start.
            // setup() runs the whole create-to-resume sequence before recreate().
            val controller = Robolectric.buildActivity(screen, Intent(app, screen).putExtra("ARTIST", "Osman Mir")).setup()
            controller.recreate()
            // Exactly one fragment after recreate() shows that the restored list is kept rather
            // than a second one being added on top.
            assertEquals(screen.simpleName, 1, (controller.get() as AppCompatActivity).supportFragmentManager.fragments.size)
        }
    }
}
