/*
 * Checks the heart on catalogue rows and the favourites screen. Each tap toggles a favourite and
 * shows a matching toast and heart icon. The toolbar item opens FavoriteActivity, which lists
 * favourites by when they were added, newest first.
 */
package com.solbedex.santvani

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.solbedex.santvani.ui.FavoriteActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FavoritesTest : CatalogueTest() {

    private fun ImageView.tapShows(toast: Int, heart: Int) {
        performClick()
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast())
        // Compares the resource that the current drawable was created from, which tells the filled
        // heart from the outline.
        assertEquals(heart, shadowOf(drawable).createdFromResId)
        settle()
        // Favourites are ordered by the wall clock, which the looper's clock does not move.
        Thread.sleep(2)
    }

    @Test
    fun theHeartTogglesAFavouriteAndTheToolbarItemListsFavouritesNewestFirst() {
        addVideo("new", "older", 1)
        addVideo("new", "newer", 2)
        serveAppName()
        signIn()
        val main = launch()
        // Tab 1 lists newest first, so row 0 is "newer" (published_at 2) and row 1 is "older" (1).
        val (newer, older) = list(main.page(1)).let { rows ->
            (0..1).map { rows.getChildAt(it).findViewById<ImageView>(R.id.favourite_image) } }
        newer.tapShows(R.string.add_to_favorite_suceess, R.drawable.ic_favorite_filled)
        newer.tapShows(R.string.removed_from_favorite_suceess, R.drawable.ic_favorite_border)
        newer.tapShows(R.string.add_to_favorite_suceess, R.drawable.ic_favorite_filled)
        // "newer" is added, removed and added again; "older" is added last, so it is the latest
        // favourite and is listed first.
        older.tapShows(R.string.add_to_favorite_suceess, R.drawable.ic_favorite_filled)

        main.findViewById<Toolbar>(R.id.tool_bar).menu.performIdentifierAction(R.id.action_favorite, 0)
        val favorites = open(FavoriteActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals(listOf("older", "newer"), titles(favorites.window.decorView))
    }

    @Test
    fun theFavouritesScreenSaysSoWhenThereAreNone() {
        val favorites = open(FavoriteActivity::class.java)
        // With no favourites stored, the loading text shows the no_favorite string.
        assertEquals(app.getString(R.string.no_favorite), favorites.findViewById<TextView>(R.id.loading_text).text.toString())
    }
}
