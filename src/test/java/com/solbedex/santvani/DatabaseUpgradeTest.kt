/*
 * Checks that databases left at versions 1 and 2 end at version 3 without losing favourites.
 * oldDatabase() writes the file with plain SQLite before anything in the test uses
 * Solbedex.dbHelper. The later use, through the favourites screen or the ids() query, then finds
 * that old version.
 */
package com.solbedex.santvani

import android.database.sqlite.SQLiteDatabase
import androidx.appcompat.widget.Toolbar
import com.solbedex.santvani.ui.FavoriteActivity
import com.solbedex.santvani.ui.Solbedex
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DatabaseUpgradeTest : CatalogueTest() {

    /** Writes Solbedex.db as an older release left it, with plain SQLite. */
    private fun oldDatabase(version: Int, vararg sql: String) {
        // Deleting first means the schema and version written below are the only ones in the file.
        app.deleteDatabase("Solbedex.db")
        val file = app.getDatabasePath("Solbedex.db")
        file.parentFile!!.mkdirs()
        // db.version sets SQLite's user_version, the number an open helper compares with its own;
        // use closes the file so the helper can open it afresh.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db -> sql.forEach(db::execSQL); db.version = version }
    }

    @Test
    fun theFavouritesOfAVersion1DatabaseShowOnTheFavouritesScreenAfterTheUpgrade() {
        // This Favorite table has no time column, unlike the schema the helper itself writes in
        // the next test; the row gives only four columns and the rest take their defaults.
        oldDatabase(1, "CREATE TABLE Favorite(id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT NOT NULL UNIQUE, " +
            "title TEXT DEFAULT '', description TEXT DEFAULT '', channel_id TEXT DEFAULT '', channel_title TEXT DEFAULT '', " +
            "duration TEXT DEFAULT '', definition TEXT DEFAULT '', published_at INTEGER NOT NULL DEFAULT '0', " +
            "thumb_high TEXT DEFAULT '', thumb_medium TEXT DEFAULT '', thumb_low TEXT DEFAULT '', " +
            "like_count INTEGER NOT NULL DEFAULT '0', dislike_count INTEGER NOT NULL DEFAULT '0', " +
            "view_count INTEGER NOT NULL DEFAULT '0', comment_count INTEGER NOT NULL DEFAULT '0', " +
            "favorite_count INTEGER NOT NULL DEFAULT '0', licensed_content TEXT DEFAULT '', artist TEXT DEFAULT '', " +
            "type TEXT DEFAULT '')",
            "INSERT INTO Favorite(video_id, title, duration, thumb_high) VALUES('kept', 'Kept song', 'PT3M', 'file:///nonexistent/kept.jpg')")
        signIn()
        val main = launch()
        main.findViewById<Toolbar>(R.id.tool_bar).menu.performIdentifierAction(R.id.action_favorite, 0)
        val favorites = open(FavoriteActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals(listOf("Kept song"), titles(favorites.window.decorView))
        // Reaching 3 shows the upgrade ran from version 1.
        assertEquals(3, Solbedex.dbHelper.readableDatabase.version)
    }

    @Test
    fun aVersion2DatabaseKeepsItsFavouritesAndGainsTheNotificationTable() {
        // Built from the helper's own CREATE TABLE statements for Favorite and Solbedex only, so a
        // Notification table must come from the upgrade.
        oldDatabase(2, Solbedex.dbHelper.createTableSql("Favorite"), Solbedex.dbHelper.createTableSql("Solbedex"),
            "INSERT INTO Favorite(video_id, time) VALUES('kept', 7)")
        assertEquals(listOf("kept"), ids("Favorite", "time=7"))
        // A query on a missing table throws, so an empty list shows that the table exists.
        assertEquals(emptyList<String>(), ids("Notification"))
        assertEquals(3, Solbedex.dbHelper.readableDatabase.version)
    }
}
