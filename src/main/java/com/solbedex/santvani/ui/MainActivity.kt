/*
 * Builds the app's main screen and the gates in front of it. onCreate loads cached settings and
 * starts a Remote Config fetch, counts the launch, follows a notification's app_id or VIDEO_ID
 * extra, and registers for push messages. It then checks the network and the INTERNET permission
 * before calling setupMainContent. That flow can come back around: the no-connection dialog
 * repeats the same checks, both onRequestPermissionsResult and onActivityResult call
 * setupMainContent again, and setupMainContent starts sign-in and returns until a user exists.
 * TabPagerAdapter stores the pages it creates in fields, so a Remote Config result that arrives
 * later can reload them.
 */
package com.solbedex.santvani.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.solbedex.santvani.R
import app.artist.ArtistFragment
import app.artist.ComedyFragment
import app.artist.KathaNewFragment
import app.artist.LogoutCompleteListener
import app.artist.NatakFragment
import app.artist.PopularFragment
import app.artist.VideoFragment
import app.list.ArtistAdapter
import app.list.NotificationAdapter
import com.solbedex.santvani.util.SharedPreferenceUtil
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap

class MainActivity : AppCompatActivity() {

    /**
     * Matched in onRequestPermissionsResult; signInRequestCode is matched in onActivityResult.
     */
    private val permissionRequestCode: Int = 100
    private val signInRequestCode: Int = 1001

    /**
     * Only TabPagerAdapter.getItem assigns the fragment fields, and only when it builds that page,
     * so every reader checks isInitialized first.
     */
    private lateinit var viewPagerAdapter: TabPagerAdapter
    lateinit var tabTitles: Array<String>
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var videoFragment: VideoFragment
    private lateinit var popularFragment: PopularFragment
    private lateinit var kathaNewFragment: KathaNewFragment
    private lateinit var comedyFragment: ComedyFragment
    private lateinit var natakFragment: NatakFragment
    private lateinit var remoteConfig: FirebaseRemoteConfig

    /**
     * Starts at 1, so the pager opens on the second title (new_updated); onPageSelected keeps it
     * current.
     */
    var currentTab: Int = 1

    /**
     * Maps view ids to findViewById results; a null result is stored but looked up again next
     * time, because findCachedView treats null as missing.
     */
    private val viewCache = HashMap<Int, View?>()

    override fun onBackPressed() {
        // drawerLayout is set only in setupMainContent, so Back before setup (for example, while
        // sign-in is pending) falls through to the default.
        if (::drawerLayout.isInitialized && drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawers()
        else
            super.onBackPressed()
    }

    /**
     * The theme is set before super.onCreate and setContentView so the layout inflates with it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Switch to the app theme
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Runs first so the cached limit, intervals and app name sit in the companion before any
        // page reads them.
        loadRemoteConfig()

        incrementLaunchClicks()

        if (intent.extras != null) {

            val extras = intent.extras!!
            // app_id takes precedence; VIDEO_ID is used only when no app_id is present.
            if (extras.containsKey("app_id")) {

                val appId = extras.get("app_id") as String
                Solbedex.openStoreListing(this, appId)

            } else if (extras.containsKey("VIDEO_ID")) {

                val videoId = extras.get("VIDEO_ID") as String
                val playIntent = Intent(this, YoutubePlayerActivity::class.java)
                playIntent.putExtra("VIDEO_ID", videoId)
                startActivity(playIntent)
            }
        }

        // Fetches a token only when none is cached in preferences.
        registerFcmToken(this)

        // View elevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (findCachedView(R.id.tool_bar) as Toolbar).elevation = 5f
        }

        setSupportActionBar(findCachedView(R.id.tool_bar) as Toolbar)

        supportActionBar?.apply {
            // Add menu icon
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.app_name)
            // Show/Hide app name on title
            setDisplayShowTitleEnabled(true)

            setHomeAsUpIndicator(R.drawable.ic_menu)
        }

        // Each gate that fails leaves setup to a callback: the dialog's buttons, or
        // onRequestPermissionsResult after a request.
        if (!isNetworkAvailable(this)) showNoConnectionDialog(this)
        // Network is available, proceed to next screen,
        // Check permissions and setup main
        else if (ensureInternetPermission()) {
            // Permission available, proceed to next screen
            setupMainContent()
        }
    }

    /**
     * kind 0 (Try again) repeats the onCreate checks, so a still-missing network shows the dialog
     * again; kind 1 (Exit) finishes the activity.
     */
    private inner class DialogClickListener(private val kind: Int, private val activity: MainActivity) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {

            when (kind) {

                1 -> activity.finish()

                0 -> if (!activity.isNetworkAvailable(activity)) activity.showNoConnectionDialog(activity)
                // Network is available, proceed to next screen,
                // Check permissions and setup main
                else if (activity.ensureInternetPermission())
                // Permission available, proceed to next screen
                    activity.setupMainContent()

                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Content kinds 1 to 4, read as ContentType.INSTANCE.ONE and so on; openContent switches on
     * them.
     */
    interface ContentType {
        object ContentTypeValues {
            val ONE = 1
            val TWO = 2
            val THREE = 3
            val FOUR = 4
        }

        companion object {
            val INSTANCE = ContentTypeValues
        }
    }

    /**
     * Sort values 0 to 5, reached through SortOrder.INSTANCE.
     */
    interface SortOrder {
        object SortOrderValues {
            val ZERO = 0
            val ONE = 1
            val TWO = 2
            val THREE = 3
            val FOUR = 4
            val FIVE = 5
        }

        companion object {
            val INSTANCE = SortOrderValues
        }
    }

    /**
     * The badge shows the number of unviewed notifications, for example "3", and is hidden at 0;
     * it is computed only when the menu is created or invalidated.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        var tv: TextView? = null

        var drawable = AppCompatResources.getDrawable(this, R.drawable.ic_favorite_white)!!
        // Wrapping with DrawableCompat lets tinting work on older API levels.
        drawable = DrawableCompat.wrap(drawable)
        menu?.findItem(R.id.action_favorite)?.icon = drawable

        val item = menu?.findItem(R.id.action_notification)

        if (item?.actionView != null) {
            tv = item.actionView.findViewById(R.id.count)
        }

        val c = countUnviewedNotifications()
        if (c == 0) tv!!.visibility = View.GONE
        else {
            tv!!.visibility = View.VISIBLE
            tv.text = c.toString()
        }

        // The action view replaces the normal item click, so taps are forwarded to
        // onOptionsItemSelected to reach the same handling.
        item?.actionView?.setOnClickListener {
            onOptionsItemSelected(item)
        }

        return super.onCreateOptionsMenu(menu)
    }

    inner class NavigationItemListener : NavigationView.OnNavigationItemSelectedListener {
        val activity: MainActivity = this@MainActivity
        /**
         * Any item closes the drawer and returns true, marking it selected. Logout hands the
         * sign-out result to LogoutCompleteListener along with this listener.
         */
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.nav_about -> startActivity(Intent(activity, AboutActivity::class.java))
                R.id.nav_logout -> AuthUI.getInstance().signOut(activity).addOnCompleteListener(LogoutCompleteListener(this))
            }
            drawerLayout.closeDrawers()
            return true
        }
    }

    /**
     * Notifications and favorites each count as a click before opening; home opens the drawer only
     * once setup has run.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {

            R.id.action_notification -> {

                incrementLaunchClicks()

                val intent = Intent(this, NotificationActivity::class.java)
                startActivity(intent)

                return true
            }

            R.id.action_favorite -> {

                incrementLaunchClicks()

                val intent = Intent(this, FavoriteActivity::class.java)
                startActivity(intent)

                return true
            }

            android.R.id.home -> {
                if (::drawerLayout.isInitialized) drawerLayout.openDrawer(GravityCompat.START)
                return true
            }

        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Offers Google and email sign-in with Smart Lock off; the same policy address serves as both
     * terms and privacy links, and the result arrives in onActivityResult.
     */
    fun startSignIn() {
        val providers = listOf(AuthUI.IdpConfig.GoogleBuilder().build(), AuthUI.IdpConfig.EmailBuilder().build())

        val privacyPolicyUrl = "https://policy.example/privacy"

        // Create and launch sign-in intent
        val signIntent = AuthUI.getInstance().createSignInIntentBuilder()
                .setIsSmartLockEnabled(false, false)
                .setAvailableProviders(providers)
                .setLogo(R.drawable.ic_solbedex)
                .setTosAndPrivacyPolicyUrls(privacyPolicyUrl, privacyPolicyUrl)
                .build()

        startActivityForResult(signIntent, signInRequestCode)

    }

    /**
     * Counts rows in the Notification table whose viewed column is "0", projecting only video_id.
     * An empty result leaves moveToFirst false and the count at 0. The cursor is closed even if
     * the query throws, and the exception still propagates.
     */
    fun countUnviewedNotifications(): Int {

        val where = "viewed=?"
        val viewed = arrayOf("0")
        val projection = arrayOf("video_id")

        var c: Cursor? = null
        var count = 0

        try {
            val db = Solbedex.dbHelper.writableDatabase
            c = db.query("Notification", projection, where, viewed, null, null, null, null)
            Log.d(TAG, "c : $c")
            if (c != null && c.moveToFirst()) {
                count = c.count
            }
        } finally {
            c?.close()
        }

        return count

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // An empty grantResults (request interrupted) counts as a denial and closes the activity.
        if (requestCode == permissionRequestCode) {
            // Request for internet permission.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted, show next screen
                setupMainContent()
            } else {
                // Permission request denied, close the app
                finish()
            }
        }
    }

    /**
     * Returns true only when the permission is already granted; otherwise it requests it and
     * returns false, and setup continues in onRequestPermissionsResult.
     */
    fun ensureInternetPermission(): Boolean {

        // Check if INTERNET permission has been granted
        return if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            // Network permission has not been granted, request it
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.INTERNET),
                    permissionRequestCode)

            false
        }
    }

    fun loadRemoteConfig() {

        // Cached values load first, with defaults of "" for the name, the current limit (50), the
        // current ad interval, and 24 h (86,400,000 ms) for updates.
        appName = SharedPreferenceUtil.getString(this, "app_name", "")

        limit = SharedPreferenceUtil.getLong(this, "limit", limit)

        Solbedex.refreshInterval = SharedPreferenceUtil.getLong(this, "ad_interval", Solbedex.refreshInterval)

        updateInterval = SharedPreferenceUtil.getLong(this, "update_interval", 24 * 60 * 60 * 1000L)

        // Configure the minimum fetch interval
        remoteConfig = FirebaseRemoteConfig.getInstance()

        // The backend is contacted at most once per 3600 s; within that window, fetchAndActivate
        // uses the cached values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
        remoteConfig.setConfigSettingsAsync(configSettings)

        // The listener is tied to this activity, so it is dropped if the activity stops before the
        // fetch completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                if (task.isSuccessful) {

                    //app name
                    val newAppName = remoteConfig.getString(SharedPreferenceUtil.APP_NAME)
                    // The remote app name is Base64 text decoded as UTF-8; it is persisted only
                    // when the decoded result is non-empty.
                    appName = String(Base64.decode(newAppName, Base64.DEFAULT), Charset.forName("UTF-8"))
                    Log.d(TAG, "app_name : $appName")
                    if (!TextUtils.isEmpty(appName)) {
                        SharedPreferenceUtil.putString(this@MainActivity, "app_name", appName!!)
                    }

                    //
                    // Set update interval value
                    //
                    val newUpdateInterval = remoteConfig.getLong("update_interval")
                    Log.d(TAG, "newUpdateInterval : $newUpdateInterval")
                    // One hour is 3,600,000 ms; a remote value of 1,800,000 is ignored and the
                    // previous interval stays.
                    val minInterval = 60 * 60 * 1000L
                    if (newUpdateInterval >= minInterval) {
                        updateInterval = newUpdateInterval
                        SharedPreferenceUtil.putLong(this@MainActivity, "update_interval", updateInterval)
                    }

                    //limit value
                    val newLimit = remoteConfig.getLong("limit")
                    Log.d(TAG, "newLimit : $newLimit")
                    // Zero or negative limits are ignored.
                    if (newLimit > 0) {
                        limit = newLimit
                        SharedPreferenceUtil.putLong(this@MainActivity, "limit", limit)
                    }

                    //ad interval
                    val newAdInterval = remoteConfig.getLong("ad_interval")
                    Log.d(TAG, "newAdInterval : $newAdInterval")
                    // Strictly greater, so exactly 10000 ms is also discarded.
                    if (newAdInterval > 10000) {
                        //if ad interval less than 10sec, discard it
                        Solbedex.refreshInterval = newAdInterval
                        SharedPreferenceUtil.putLong(this@MainActivity, "ad_interval", newAdInterval)
                    }

                    // Only pages that were built and are still attached reload; the natak and
                    // comedy pages are not reloaded here.
                    if (::videoFragment.isInitialized && videoFragment.isAdded) videoFragment.loadVideos()
                    if (::popularFragment.isInitialized && popularFragment.isAdded) popularFragment.loadVideos()
                    if (::kathaNewFragment.isInitialized && kathaNewFragment.isAdded) kathaNewFragment.loadVideos()

                }
            }
        })

    }

    /**
     * A signed-out user is sent to sign-in and setup stops; onActivityResult calls back in once
     * sign-in ends.
     */
    fun setupMainContent() {

        // Sign-in is needed before the main setup
        if (isUserSignedOut()) {
            startSignIn()
            return
        }

        // prepare main setup
        tabTitles = arrayOf(getString(R.string.popular), getString(R.string.new_updated), getString(R.string.artist), getString(R.string.katha), getString(R.string.natak), getString(R.string.comedy))
        // The six titles must stay in the same order as the positions in TabPagerAdapter.getItem.
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(NavigationItemListener())
        // The page count comes from tabTitles, so the titles must be set before the adapter is
        // attached.
        viewPagerAdapter = TabPagerAdapter(supportFragmentManager)
        (findCachedView(R.id.pager) as ViewPager).adapter = viewPagerAdapter

        (findCachedView(R.id.pager) as ViewPager).currentItem = currentTab
        (findCachedView(R.id.pager) as ViewPager).offscreenPageLimit = 2

        (findCachedView(R.id.pager) as ViewPager).addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        Log.d(TAG, "onPageSelected: position : $position")
                        currentTab = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                }
        )

        (findCachedView(R.id.tabs) as TabLayout).setupWithViewPager(findCachedView(R.id.pager) as ViewPager)
        (findCachedView(R.id.tabs) as TabLayout).addOnTabSelectedListener(TabSelectedListener())

        //AppRater
        val prefs = getSharedPreferences(prefsName, 0)
        if (prefs.getBoolean("dontshowagain", false)) {
            return
        }

        val editor = prefs.edit()

        // Increment launch counter
        var launchCount = prefs.getLong("launch_count", 0) + 1
        editor.putLong("launch_count", launchCount)

        // Get date of first launch
        var dateFirstLaunch = prefs.getLong("date_firstlaunch", 0)
        // 0 means no first launch has been recorded, so the first setup stores the current time.
        if (dateFirstLaunch == 0L) {
            dateFirstLaunch = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", dateFirstLaunch)
        }

        Log.d("AppRater", "launchCount : $launchCount, dateFirstLaunch : $dateFirstLaunch")

        // Wait at least n days before opening
        if (launchCount >= 5) {
            if (System.currentTimeMillis() >= dateFirstLaunch + 2 * 24 * 60 * 60 * 1000) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.rta_dialog_title)
                builder.setMessage(R.string.rta_dialog_message)
                // Yes receives the activity; No and Later share this editor, which is committed
                // below before any answer, so their own commit writes only what they add.
                builder.setPositiveButton(R.string.rta_dialog_ok, RatingDialogListener(0, this))
                builder.setNegativeButton(R.string.rta_dialog_no, RatingDialogListener(1, editor))
                builder.setNeutralButton(R.string.rta_dialog_cancel, RatingDialogListener(2, editor))
                val dialog = builder.create()
                dialog.show()
            }
        }

        // commit writes synchronously, so the counter and the first-launch date are saved before
        // the dialog is answered.
        editor.commit()

    }

    /**
     * Counts each onCreate and each opening of notifications or favorites, stored as an Int in the
     * "SOLBEDEX" prefs.
     */
    fun incrementLaunchClicks() {
        val SP_KEY_LAUNCH_CLICK_COUNT = "CLICK_COUNT"

        val prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        // Missing keys start at 0; apply writes in the background without blocking the UI thread.
        val launchClicks = prefs.getInt(SP_KEY_LAUNCH_CLICK_COUNT, 0)

        val editor = prefs.edit()
        // Update the no of clicks
        editor.putInt(SP_KEY_LAUNCH_CLICK_COUNT, launchClicks + 1)
        editor.apply()

    }

    fun isUserSignedOut(): Boolean {

        val firebaseAuth = FirebaseAuth.getInstance()

        return firebaseAuth.currentUser == null

    }

    /**
     * Returns the view with this id from the cache, or looks it up and stores it.
     */
    fun findCachedView(id: Int): View? {

        var view: View? = viewCache[id]

        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }

        return view
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * position. After a restore, the existing fragments are reused and the fields are not
     * reassigned.
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Holds whatever instantiateItem returned for each position, whether newly made or
         * restored.
         */
        val fragments = SparseArray<Fragment>()

        var fragmentList: MutableList<Fragment>? = ArrayList<Fragment>()

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        /**
         * Makes the page of each tab in tabTitles order and keeps it where loadRemoteConfig reloads
         * it.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Positions 5 and above all become the comedy page.
                0 -> PopularFragment.newInstance("").also { popularFragment = it }
                1 -> VideoFragment.newInstance("", "").also { videoFragment = it }
                2 -> ArtistFragment.newInstance()
                3 -> KathaNewFragment.newInstance("").also { kathaNewFragment = it }
                4 -> NatakFragment.newInstance("").also { natakFragment = it }
                else -> ComedyFragment.newInstance("").also { comedyFragment = it }
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments.put(position, fragment)

            return fragment
        }

    }

    /**
     * The dialog cannot be cancelled, so the user must pick Try again or Exit; any exception while
     * building or showing it is logged and ignored.
     */
    fun showNoConnectionDialog(context: Context) {
        try {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.no_connection)
            builder.setMessage(R.string.no_connection_message)
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.try_again, DialogClickListener(0, this))
            builder.setNegativeButton(R.string.exit, DialogClickListener(1, this))
            builder.show()
        } catch (e: Exception) {
            Log.d(TAG, "Show Dialog: " + e.message)
        }

    }

    /**
     * A connecting network also counts as available; no active network returns false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivity.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == signInRequestCode) {

            // Setup proceeds if sign-in reported OK or a user is present anyway; otherwise sign-in
            // starts again, so backing out of it repeats the prompt.
            if (resultCode == Activity.RESULT_OK || !isUserSignedOut()) {
                // Successfully signed in
                setupMainContent()
            } else {
                startSignIn()
            }

        }
    }

    /**
     * Only logs tab selection; currentTab is tracked by the pager listener instead.
     */
    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            Log.d(TAG, "onTabSelected: tab : " + tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }
    }

    /**
     * What target holds depends on kind: a MainActivity for 0, and a SharedPreferences.Editor for
     * 1 and 2.
     */
    private class RatingDialogListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {

            when (kind) {

                0 -> {
                    //yes
                    val activity = target as MainActivity
                    Solbedex.openStoreListing(activity, activity.packageName)
                    // This writes through a new editor from the same SOLBEDEX preferences, so
                    // future prompts are suppressed.
                    activity.getSharedPreferences(prefsName, 0).edit().putBoolean("dontshowagain", true).commit()
                }

                1 -> {
                    //no
                    (target as SharedPreferences.Editor).putBoolean("dontshowagain", true).commit()
                }

                2 -> {
                    //cancel
                    (target as SharedPreferences.Editor).putLong("launch_count", 0).commit()
                }
            }
        }

    }

    /**
     * Static state shared app-wide; loadRemoteConfig overwrites it from cache and from Remote
     * Config.
     */
    companion object {

        private val TAG = "MainActivity"

        val prefsName: String
            get() = "SOLBEDEX"

        /**
         * Holds the decoded remote app name, or the cached one, or "".
         */
        var appName: String? = ""

        /**
         * Records the last type passed to openContent.
         */
        var contentType: Int = ContentType.INSTANCE.ONE

        var limit: Long = 50
        /**
         * 24 h in ms, used until a cached or remote value of at least one hour replaces it.
         */
        var updateInterval: Long = (24 * 60 * 60 * 1000).toLong()

        /**
         * ONE and FOUR play the selected video id. TWO opens the selected artist. THREE
         * opens KathaVideoActivity with ARTIST_ID -1 and an empty ARTIST. Other values open
         * nothing.
         */
        fun openContent(type: Int, context: Context) {

            // Stored before dispatch, so contentType reflects even a type that opens nothing.
            contentType = type
            when (contentType) {

                ContentType.INSTANCE.ONE -> {
                    val katha = Intent(context, YoutubePlayerActivity::class.java)
                    // The video id is read from NotificationAdapter's shared selection at call
                    // time.
                    katha.putExtra("VIDEO_ID", NotificationAdapter.selectedVideoId)
                    context.startActivity(katha)
                }

                ContentType.INSTANCE.THREE -> {
                    val katha = Intent(context, KathaVideoActivity::class.java)
                    katha.putExtra("ARTIST_ID", -1)
                    katha.putExtra("ARTIST", "")
                    context.startActivity(katha)
                }

                ContentType.INSTANCE.FOUR -> {
                    val natak = Intent(context, YoutubePlayerActivity::class.java)
                    natak.putExtra("VIDEO_ID", NotificationAdapter.selectedVideoId)
                    context.startActivity(natak)
                }

                ContentType.INSTANCE.TWO -> {
                    val artist = Intent(context, ArtistVideoActivity::class.java)
                    // The index and name come from ArtistAdapter's shared selection at call time.
                    artist.putExtra("ARTIST_ID", ArtistAdapter.selectedIndex)
                    artist.putExtra("ARTIST", ArtistAdapter.selectedArtist)
                    context.startActivity(artist)
                }
            }
        }


        fun registerFcmToken(context: Context) {

            // A cached token skips both the token request and the topic subscription for this
            // launch.
            val curToken = SharedPreferenceUtil.getString(context, "fcm_token", "")
            Log.d(TAG, "FCM Token present : " + !TextUtils.isEmpty(curToken))
            if (TextUtils.isEmpty(curToken)) {

                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(FcmTokenListener(context))
            }
        }

        fun subscribeToTopic() {
            FirebaseMessaging.getInstance().subscribeToTopic("solbedex").addOnCompleteListener(FcmSubscribeListener)
        }

        object FcmSubscribeListener : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                Log.d(TAG, "FCM subscribe : " + task.isSuccessful)
            }
        }


        class FcmTokenListener(private val context: Context) : OnCompleteListener<InstanceIdResult> {

            override fun onComplete(task: Task<InstanceIdResult>) {

                // A failed token request logs and returns without subscribing to the topic.
                if (!task.isSuccessful) {
                    Log.w(TAG, "getInstanceId failed", task.exception)
                    return
                }

                // A successful task subscribes to the topic even when no token came back; only a
                // non-null token is cached.
                if (task.result != null) {
                    // Get new Instance ID token
                    val token = task.result?.token

                    Log.d(TAG, "New FCM Token received : " + (token != null))
                    if (token != null) {
                        SharedPreferenceUtil.putString(context, "fcm_token", token)
                    }
                }
                subscribeToTopic()
            }
        }

    }

}
