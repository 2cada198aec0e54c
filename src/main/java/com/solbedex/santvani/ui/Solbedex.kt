/*
 * Application class that opens the database helper once at startup and keeps it in the companion
 * object, together with shared constants and a store helper, for use across screens. Code that
 * reads dbHelper before this onCreate has run gets an uninitialized-property exception.
 */
package com.solbedex.santvani.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import app.cache.DatabaseHelper

class Solbedex : MultiDexApplication() {
    public override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        Log.d("MyApplication", "onCreate")
        dbHelper = DatabaseHelper.getInstance(applicationContext)
    }

    companion object {
        /**
         * Set only in onCreate; the private setter stops other classes from replacing it.
         */
        lateinit var dbHelper: DatabaseHelper
            private set

        var refreshInterval: Long = 60000
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
         */
        val oneDayMillis: Long
            get() = 86400000
        val appIdKey: String
            get() = "app_id"
        val clickCountKey: String
            get() = "CLICK_COUNT"
        val appType: String
            get() = "app"
        val videoType: String
            get() = "video"

        /**
         * Tries the store app's details scheme first and switches to the web details page when no
         * app handles it. The intent starts only if something resolves, and otherwise the call
         * does nothing.
         */
        fun openStoreListing(context: Context, appID: String) {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appID"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            if (intent.resolveActivity(context.packageManager) == null) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appID"))
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }
    }
}
