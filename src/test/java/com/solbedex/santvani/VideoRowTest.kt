/*
 * Checks a row of the New/Updated tab: its title, placeholder thumbnail and HD badge, the player
 * opened from the thumbnail, and the plain-text share. It also checks the duration text built from
 * ISO 8601 durations.
 */
package com.solbedex.santvani

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.solbedex.santvani.ui.YoutubePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1600dp")
class VideoRowTest : CatalogueTest() {

    @Test
    fun aRowShowsItsVideoPlaysItFromTheThumbnailAndSharesItsWatchLink() {
        addVideo("new", "hd1", 2, "title" to "A wedding song", "definition" to "hd")
        addVideo("new", "sd1", 1, "definition" to "sd")
        serveAppName()
        signIn()
        val main = launch()
        // The documents are published at 2 and 1, and the test expects hd1, the higher one, as the
        // first row.
        val (hd, sd) = list(main.page(1)).let { rows -> (0..1).map { rows.getChildAt(it) } }
        assertEquals(listOf("A wedding song"), titles(hd))
        val thumbnail = hd.findViewById<ImageView>(R.id.video_thumbnail)
        assertEquals(R.drawable.video_placeholder, shadowOf(thumbnail.drawable).createdFromResId)
        // The HD badge shows only for definition hd; sd1's badge is GONE.
        assertEquals(View.VISIBLE, hd.findViewById<View>(R.id.hd_image).visibility)
        assertEquals(View.GONE, sd.findViewById<View>(R.id.hd_image).visibility)

        thumbnail.performClick()
        val play = shadowOf(main).nextStartedActivity
        assertEquals(YoutubePlayerActivity::class.java.name, play.component!!.className)
        assertEquals("hd1", play.getStringExtra("VIDEO_ID"))

        hd.findViewById<View>(R.id.video_share).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        // The shared text is the title, a newline, then a watch link that ends in the video id.
        assertEquals("A wedding song\nhttps://www.youtube.com/watch?v=hd1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun durationShowsHoursMinutesAndSecondsWithMissingPartsAsZero() {
        // Missing parts count as zero: PT5M gives 5:00 and PT9S gives 0:09. Hours appear only when
        // present, and then the minutes are padded to two digits, as in 1:05:03.
        val shown = linkedMapOf("PT1H5M3S" to "1:05:03", "PT4M13S" to "4:13", "PT9S" to "0:09", "PT5M" to "5:00")
        // Publishing at 10 minus the index keeps the rows in the map's order, newest first.
        shown.keys.forEachIndexed { n, duration -> addVideo("new", "v$n", 10L - n, "duration" to duration) }
        serveAppName()
        signIn()
        val page = launch().page(1)
        assertEquals(shown.values.toList(), texts(page, R.id.video_dutation_text))
    }
}
