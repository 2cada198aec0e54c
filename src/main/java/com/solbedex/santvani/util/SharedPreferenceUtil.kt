/*
 * Reads or writes one value at a time in the app's default SharedPreferences, fetching that
 * instance on every call.
 */
package com.solbedex.santvani.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Reads and writes single values in the app's default SharedPreferences.
 */
object SharedPreferenceUtil {

    const val APP_NAME = "app_name"

    private fun prefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getString(context: Context, key: String, defaultValue: String): String =
        prefs(context).getString(key, defaultValue) ?: defaultValue

    fun putString(context: Context, key: String, value: String) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        prefs(context).edit().putString(key, value).apply()
    }

    fun getLong(context: Context, key: String, defaultValue: Long): Long = prefs(context).getLong(key, defaultValue)

    fun putLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }
}
