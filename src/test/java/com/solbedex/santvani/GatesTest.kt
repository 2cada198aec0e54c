/*
 * Checks what MainActivity needs before it shows its six tabs: a network connection, the INTERNET
 * permission and a signed-in user. Until all three hold, the tab strip stays empty. It also checks
 * the push-token step on launch and the app_id and VIDEO_ID extras, which lead to a store listing
 * or the player. Dialog buttons are pressed through click(), which acts on the most recent dialog
 * and then settles.
 */
package com.solbedex.santvani

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.firebase.ui.auth.SignInActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.YoutubePlayerActivity
import com.solbedex.santvani.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class GatesTest : AppTest() {


    /**
     * 0 while a gate is still closed, 6 once the main screen is shown.
     */
    private fun tabCount(main: MainActivity) = main.findViewById<TabLayout>(R.id.tabs).tabCount

    private fun click(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        settle()
    }

    private fun answer(main: MainActivity, grant: Int) {
        val request = shadowOf(main).lastRequestedPermission
        // Only INTERNET may be requested, and the answer goes back with the request's own code.
        assertEquals(listOf(Manifest.permission.INTERNET), request.requestedPermissions.toList())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(grant))
    }

    @Test
    fun offlineTheDialogAsksAgainUntilOnlineAndExitFinishes() {
        signIn()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        // The original network info is kept so it can be restored for the second launch.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val first = launch()
        val dialog = ShadowDialog.getLatestDialog()
        click(DialogInterface.BUTTON_POSITIVE)
        // Retrying while still offline shows a new dialog, a different object from the first one.
        assertTrue(ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().isShowing)
        click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(first.isFinishing)

        val second = launch()
        // Offline, the new launch shows no tabs; once the network is back, the retry button opens
        // the main screen.
        assertEquals(0, tabCount(second))
        shadowOf(connectivity).setActiveNetworkInfo(online)
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(6, tabCount(second))
    }

    @Test
    fun internetPermissionIsRequestedAndADenialFinishesWhileAGrantGoesOn() {
        signIn()
        // The denial stays in force for both launches, so the second launch asks again as well.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET)
        val denied = launch()
        answer(denied, PackageManager.PERMISSION_DENIED)
        assertTrue(denied.isFinishing)

        val granted = launch()
        assertEquals(0, tabCount(granted))
        answer(granted, PackageManager.PERMISSION_GRANTED)
        assertEquals(6, tabCount(granted))
    }

    @Test
    fun signedOutTheSignInScreenOpensAgainUntilSignedIn() {
        val main = launch()
        repeat(2) { attempt ->
            val request = shadowOf(main).nextStartedActivityForResult
            assertEquals(SignInActivity::class.java.name, request.intent.component!!.className)
            val signIn = Robolectric.buildActivity(SignInActivity::class.java, request.intent).setup().get()
            // The first attempt leaves with back and the second taps the first button. Main stays
            // empty until it gets each result, and after the first result it starts the sign-in
            // screen again, which the next loop round picks up.
            if (attempt == 0) signIn.onBackPressed() else find(signIn.window.decorView, Button::class.java)[0].performClick()
            assertEquals(0, tabCount(main))
            shadowOf(main).receiveResult(request.intent, shadowOf(signIn).resultCode, null)
            settle()
        }
        assertEquals(6, tabCount(main))
    }

    @Test
    fun aSignedInUserShowsTheMainScreenWhateverSignInReturns() {
        val main = launch()
        val request = shadowOf(main).nextStartedActivityForResult
        // The user is signed in before the result arrives, so a cancelled result still opens the
        // main screen.
        signIn()
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        settle()
        assertEquals(6, tabCount(main))
    }

    @Test
    fun aPushTokenIsRequestedStoredAndSubscribedOnlyWhenNoneIsStored() {
        signIn()
        launch()
        val token = SharedPreferenceUtil.getString(app, "fcm_token", "")
        // The first launch stores a token under fcm_token and subscribes to the solbedex topic.
        assertTrue(token.isNotEmpty())
        assertEquals(setOf("solbedex"), FirebaseMessaging.getInstance().subscribedTopics)

        // Topics are cleared so that a new subscription would show; with a token already stored,
        // the second launch makes none and keeps the same token.
        FirebaseMessaging.getInstance().subscribedTopics.clear()
        launch()
        assertEquals(token, SharedPreferenceUtil.getString(app, "fcm_token", ""))
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.isEmpty())
    }

    @Test
    fun openedWithAnAppIdItShowsTheStoreListingAndWithAVideoIdThePlayer() {
        signIn()
        handles("market://details?id=other.app")
        val store = open(MainActivity::class.java, Intent().putExtra("app_id", "other.app"))
        // Only the market URI was made resolvable, and that is the intent started.
        assertEquals("market://details?id=other.app", shadowOf(store).nextStartedActivity.dataString)

        val player = shadowOf(open(MainActivity::class.java, Intent().putExtra("VIDEO_ID", "v1"))).nextStartedActivity
        assertEquals(YoutubePlayerActivity::class.java.name, player.component!!.className)
        assertEquals("v1", player.getStringExtra("VIDEO_ID"))
    }

    @Test
    fun storeListingFallsBackToTheWebPageElseOpensNothing() {
        // A bare Activity, so only openStoreListing itself starts anything.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Solbedex.openStoreListing(activity, "other.app")
        // With neither listing resolvable nothing starts; once the http listing resolves, that URI
        // is started.
        assertNull(shadowOf(activity).nextStartedActivity)
        handles("http://play.google.com/store/apps/details?id=other.app")
        Solbedex.openStoreListing(activity, "other.app")
        assertEquals("http://play.google.com/store/apps/details?id=other.app", shadowOf(activity).nextStartedActivity.dataString)
    }
}
