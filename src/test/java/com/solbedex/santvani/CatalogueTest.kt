/*
 * Shared helpers for the catalogue tests: they serve app_name through Remote Config, switch
 * MainActivity's tabs, read row texts by view id and list the video ids held in a cache table.
 */
package com.solbedex.santvani

import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.Solbedex

/** Helpers of the catalogue tests: the console serving app_name, tabs, rows and tables. */
abstract class CatalogueTest : AppTest() {
    fun serveAppName() {
        // The value goes in Base64-encoded, with no line breaks.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("app_name" to Base64.encodeToString("Videos".toByteArray(), Base64.NO_WRAP)))
    }

    /** Switches the ViewPager to the tab and gives its page. */
    fun MainActivity.page(tab: Int): View {
        val pager = findViewById<ViewPager>(R.id.pager)
        pager.currentItem = tab
        // Settling gives the fragment time to create its view; requireView() would throw
        // otherwise.
        settle()
        return (pager.adapter as MainActivity.TabPagerAdapter).fragments[tab].requireView()
    }

    fun list(page: View): RecyclerView = page.findViewById(R.id.youtube_recycler_view)

    fun texts(view: View, id: Int) = find(view, TextView::class.java).filter { it.id == id }.map { it.text.toString() }

    fun titles(view: View) = texts(view, R.id.video_title)

    /**
     * where defaults to "1", which matches every row; both strings go straight into the SQL, and
     * ids come back oldest first by published_at. The cursor is closed by use.
     */
    fun ids(table: String, where: String = "1") = Solbedex.dbHelper.readableDatabase
        .rawQuery("SELECT video_id FROM $table WHERE $where ORDER BY published_at", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
}
