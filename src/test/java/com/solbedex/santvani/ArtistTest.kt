/*
 * Checks the artist tab of MainActivity. The tab shows a fixed list of 43 names in order, whatever
 * the Firestore documents hold, and keeps one row per name when its page view is rebuilt. A tapped
 * name opens ArtistVideoActivity with only that artist's videos, newest first. The second test
 * checks that openContent with THREE starts KathaVideoActivity.
 */
package com.solbedex.santvani

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.cache.DatabaseInterface
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.ArtistVideoActivity
import com.solbedex.santvani.ui.KathaVideoActivity
import com.solbedex.santvani.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A tall screen lets the RecyclerView lay out every row, so a view-tree search sees all 43 names
 * and not only the visible ones.
 */
@Config(qualifiers = "w360dp-h3400dp")
class ArtistTest : CatalogueTest() {
    private val artists = ("Kirtidan Gadhvi,Alpa Patel,Osman Mir,Mayabhai Ahir,Jignesh Kaviraj,Lakshman Barot," +
        "Rajbha Gadhvi,Parshottam Pari,Bhikhudan Gadhvi,Ramdas Gondaliya,Urvashi Radadiya,Devayat Khavad,Geeta Rabari," +
        "Farida Mir,Jayshree Mataji,Dalsukh Prajapati,Devraj Gadhvi Nano,Hari Gadhvi,Jaymant Dave,Birju Barot," +
        "Manhardan Gadhvi,Sairam Dave,Lalita Ghodadra,Shailesh Maharaj,Harsukh Giri Goswami,Punashi Gadhvi,Umesh Barot," +
        "Karsan Sagathiya,Punam Gondaliya,Samrath Sinh Sodha,Nilesh Gadhvi,Nirnjan Pandya,Dipak Hariyani,Vijay Gadhvi," +
        "Yogeshpuri Gosvami,Tejdan Gadhvi,Hakabhai Gadhvi,Pravin Surdas,Hemant chauhan,Gopal Maharaj,Suresh Raval," +
        "Abhesinh Rathod,Jitugiri Gosvami").split(",")

    @Test
    fun theArtistTabListsTheArtistsInOrderAndATapOpensOnlyThatArtistsVideos() {
        addVideo("new", "osman1", 1, "artist" to "Osman Mir")
        addVideo("new", "osman2", 2, "artist" to "Osman Mir")
        addVideo("new", "alpa1", 3, "artist" to "Alpa Patel")
        // Written straight to the cache rather than Firestore, so the artist screen's check can
        // tell whether it shows cached rows of another artist.
        DatabaseInterface.insertVideo(Video(video_id = "alpa0", title = "alpa0", artist = "Alpa Patel", type = "new",
            published_at = 4, duration = "PT1M", thumb_high = "file:///nonexistent/alpa0.jpg"))
        serveAppName()
        signIn()
        val main = launch()
        val page = main.page(2)
        assertEquals(43, artists.size)
        // Tab 2 is the artist tab; its names come in list order, whatever the three documents
        // added above hold.
        assertEquals(artists, texts(page, R.id.artist_name))
        // The page leaves the pager's reach and comes back with a new view: the list is not doubled.
        main.findViewById<ViewPager>(R.id.pager).setCurrentItem(5, false)
        // Jumping to tab 5 put tab 2 outside the pager's offscreen range, so this page is a newly
        // built view.
        val again = main.page(2)
        assertEquals(artists.size, again.findViewById<RecyclerView>(R.id.artist_recycler_view).adapter!!.itemCount)

        (find(again, TextView::class.java).first { it.text == "Osman Mir" }.parent as View).performClick()
        // The tap above went to the name's parent, the row; the activity it started is built from
        // that intent.
        val screen = open(ArtistVideoActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals("Osman Mir", screen.findViewById<Toolbar>(R.id.toolbar).title)
        // published_at 2 comes before 1, newest first. The cache, ordered by published_at, then
        // holds 1, 2 and the directly inserted row at 4, while the other artist's document at 3
        // never arrived.
        assertEquals(listOf("osman2", "osman1"), titles(screen.window.decorView))
        // Firestore was asked for this artist's documents only; the other artist's cached row stays unshown.
        assertEquals(listOf("osman1", "osman2", "alpa0"), ids("Solbedex"))
    }

    @Test
    fun openContentThreeOpensTheKathaVideoScreen() {
        signIn()
        val main = launch()
        MainActivity.openContent(MainActivity.ContentType.INSTANCE.THREE, main)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(KathaVideoActivity::class.java.name, intent.component!!.className)
        val screen = open(KathaVideoActivity::class.java, intent)
        // The toolbar title on this screen is empty.
        assertEquals("", screen.findViewById<Toolbar>(R.id.toolbar).title.toString())
    }
}
