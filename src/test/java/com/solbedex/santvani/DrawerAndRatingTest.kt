/*
 * Covers the navigation drawer, the about screen and the rating prompt. The prompt's state lives
 * in the "SOLBEDEX" preferences as launch_count, date_firstlaunch and dontshowagain, and each
 * launch() adds one to the count. The tests set these values directly, launch, and check whether a
 * prompt appears and what its buttons do. About-screen links are checked by making URIs resolvable
 * with handles() and reading the data of the intent started.
 */
package com.solbedex.santvani

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.solbedex.santvani.ui.AboutActivity
import com.solbedex.santvani.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class DrawerAndRatingTest : AppTest() {


    /**
     * 172,800,000 ms.
     */
    private val twoDays = 2 * 24 * 60 * 60 * 1000L
    private val rating get() = app.getSharedPreferences("SOLBEDEX", 0)

    /**
     * performIdentifierAction runs the item's action as a tap on it would.
     */
    private fun drawerItem(main: MainActivity, id: Int) =
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)

    private fun click(about: AboutActivity, id: Int): String? {
        about.findViewById<TextView>(id).performClick()
        // nextStartedActivity is consumed when read, so each call sees only what its own click
        // started, or null.
        return shadowOf(about).nextStartedActivity?.dataString
    }

    /** Launches with the prompt's counters set as earlier launches left them; gives the prompt shown, if any. */
    private fun launchAfter(launches: Long, firstLaunchAgo: Long): Pair<MainActivity, AlertDialog?> {
        // commit() writes synchronously, so the launch that follows reads these values; with
        // launches = 4 that launch is the fifth.
        rating.edit().putLong("launch_count", launches).putLong("date_firstlaunch", System.currentTimeMillis() - firstLaunchAgo).commit()
        // Clearing earlier dialogs means a null result shows that this launch opened none.
        ShadowDialog.reset()
        return launch() to ShadowDialog.getLatestDialog() as AlertDialog?
    }

    @Test
    fun aboutInTheDrawerOpensTheAboutScreenWithTheVersion() {
        signIn()
        val main = launch()
        drawerItem(main, R.id.nav_about)
        val about = open(AboutActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals("Version: 1.32", about.findViewById<TextView>(R.id.app_version).text.toString())
    }

    @Test
    fun moreAppsOpensTheStoreSearchElseItsWebPageElseToasts() {
        val about = open(AboutActivity::class.java)
        // With no handler for either link, nothing starts and a toast says so.
        assertNull(click(about, R.id.more_apps))
        assertEquals("No play store or browser app", ShadowToast.getTextOfLatestToast())
        val web = "https://play.google.com/store/apps/developer?id=Sample+Studio"
        handles(web)
        // Once the web page resolves it is opened; once the store search resolves as well, the
        // store search is chosen instead.
        assertEquals(web, click(about, R.id.more_apps))
        handles("market://search?q=pub:Sample+Studio")
        assertEquals("market://search?q=pub:Sample+Studio", click(about, R.id.more_apps))
    }

    @Test
    fun privacyPolicyOpensThePageElseToasts() {
        val about = open(AboutActivity::class.java)
        assertNull(click(about, R.id.privacy_policy))
        assertEquals("No browser app found", ShadowToast.getTextOfLatestToast())
        val page = "https://sites.google.com/view/samplestudio/solbedex-privacy-policy"
        handles(page)
        assertEquals(page, click(about, R.id.privacy_policy))
    }

    @Test
    fun logoutInTheDrawerSignsOutToastsAndFinishes() {
        signIn()
        val main = launch()
        drawerItem(main, R.id.nav_logout)
        settle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(app.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast())
        assertTrue(main.isFinishing)
    }

    @Test
    fun theRatingPromptShowsFromTheFifthLaunchTwoDaysAfterTheFirst() {
        signIn()
        launch()
        assertEquals(1L, rating.getLong("launch_count", 0))
        assertTrue(rating.getLong("date_firstlaunch", 0) > 0)
        // With the first launch two days back, only the count holds the prompt: launches two to
        // four show none, and the fifth does.
        rating.edit().putLong("date_firstlaunch", rating.getLong("date_firstlaunch", 0) - twoDays).commit()
        repeat(3) { launch() }
        assertNull(ShadowDialog.getLatestDialog())
        launch()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theRatingPromptWaitsTwoDaysAfterTheFirstLaunch() {
        signIn()
        // One minute short of two days, so even the fifth launch shows no prompt.
        assertNull(launchAfter(4, twoDays - 60_000).second)
    }

    @Test
    fun rateOpensTheListingAndStopsAskingNoStopsAskingLaterAsksAfterFiveMoreLaunches() {
        signIn()
        // The neutral button sets the count back to 0.
        launchAfter(4, twoDays).second!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        settle()
        assertEquals(0L, rating.getLong("launch_count", -1))

        launchAfter(4, twoDays).second!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertTrue(rating.getBoolean("dontshowagain", false))
        // Once dontshowagain is set, even the eleventh launch, two days on, shows no prompt.
        assertNull(launchAfter(10, twoDays).second)

        rating.edit().putBoolean("dontshowagain", false).commit()
        handles("market://details?id=" + app.packageName)
        val (main, prompt) = launchAfter(4, twoDays)
        prompt!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // The positive button opens the store listing for this package and also stops further
        // prompts.
        assertEquals("market://details?id=" + app.packageName, shadowOf(main).nextStartedActivity.dataString)
        assertTrue(rating.getBoolean("dontshowagain", false))
    }
}
