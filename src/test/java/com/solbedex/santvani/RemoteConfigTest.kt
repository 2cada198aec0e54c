/*
 * Checks how Remote Config values reach MainActivity's static fields, Solbedex.refreshInterval and
 * the shared preferences. cache() writes the four preference keys, and serve() sets Remote Config
 * defaults, which these tests treat as the fetched values. loadRemoteConfig() followed by settle()
 * then applies them. applied() and stored() list the same four values in the same order, so they
 * can be compared as a whole.
 */
package com.solbedex.santvani

import android.util.Base64
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.SplashActivity
import com.solbedex.santvani.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class RemoteConfigTest : AppTest() {

    private fun cache(name: String, limit: Long, update: Long, ad: Long) {
        SharedPreferenceUtil.putString(app, "app_name", name)
        SharedPreferenceUtil.putLong(app, "limit", limit)
        SharedPreferenceUtil.putLong(app, "update_interval", update)
        SharedPreferenceUtil.putLong(app, "ad_interval", ad)
    }

    private fun serve(vararg values: Pair<String, Any>) = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(*values))

    /**
     * refreshInterval is compared with the stored ad_interval, so the fetched ad interval lands in
     * that field.
     */
    private fun applied() = listOf(MainActivity.appName, MainActivity.limit, MainActivity.updateInterval, Solbedex.refreshInterval)

    private fun stored() = listOf(SharedPreferenceUtil.getString(app, "app_name", ""), SharedPreferenceUtil.getLong(app, "limit", 0),
        SharedPreferenceUtil.getLong(app, "update_interval", 0), SharedPreferenceUtil.getLong(app, "ad_interval", 0))

    /**
     * Counts the rows in the first tab's list, giving 0 while its RecyclerView has no adapter.
     */
    private fun popularRows(main: MainActivity) = ((main.findViewById<ViewPager>(R.id.pager).adapter as MainActivity.TabPagerAdapter)
        .fragments[0].requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).adapter?.itemCount ?: 0)

    @Test
    fun cachedConfigAppliesAtOnceAndALaterFetchReplacesItAndReloadsTheShownLists() {
        signIn()
        (1L..3L).forEach { addVideo("popular", "p$it", it) }
        cache("cached", 1, 7_200_000, 20_000)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // MainActivity is built from the Intent the splash screen started. Only create() has run
        // at the first check, so the cached values are already applied by then.
        val controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).create()
        assertEquals(listOf("cached", 1L, 7_200_000L, 20_000L), applied())
        // The first fetch serves no app_name: nothing is stored and the lists wait for a name.
        val main = controller.start().postCreate(null).resume().visible().get()
        settle()
        assertEquals(0, popularRows(main))

        // app_name is served Base64-encoded and expected back decoded as key. After that, the
        // first tab is expected to show 2 of the 3 popular documents, as many as the new limit.
        serve("app_name" to Base64.encodeToString("key".toByteArray(), Base64.DEFAULT), "limit" to 2,
            "update_interval" to 10_800_000, "ad_interval" to 30_000)
        main.loadRemoteConfig()
        settle()
        assertEquals(listOf("key", 2L, 10_800_000L, 30_000L), applied())
        assertEquals(applied(), stored())
        assertEquals(2, popularRows(main))
    }

    @Test
    fun fetchedValuesAreTakenFromEachBoundAndIgnoredJustUnderIt() {
        signIn()
        cache("cached", 5, 7_200_000, 20_000)
        val main = launch()
        // Every value sits just outside what is accepted (an empty name, limit 0, update
        // 3_599_999, ad 10_000), so the cached values stay both stored and applied.
        serve("app_name" to "", "limit" to 0, "update_interval" to 3_599_999, "ad_interval" to 10_000)
        main.loadRemoteConfig()
        settle()
        assertEquals(listOf("cached", 5L, 7_200_000L, 20_000L), stored())
        assertEquals(listOf(5L, 7_200_000L, 20_000L), applied().drop(1))

        // One step inside each bound, every value is taken. This fixes the rules: a non-empty
        // app_name, a limit of at least 1, an update_interval of at least 3_600_000 and an
        // ad_interval above 10_000.
        serve("app_name" to Base64.encodeToString("k".toByteArray(), Base64.DEFAULT), "limit" to 1,
            "update_interval" to 3_600_000, "ad_interval" to 10_001)
        main.loadRemoteConfig()
        settle()
        assertEquals(listOf("k", 1L, 3_600_000L, 10_001L), applied())
        assertEquals(applied(), stored())
    }
}
