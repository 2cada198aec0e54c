/*
 * Creates and migrates a SQLite database that holds three tables, all with the column layout built
 * by createTableSql. getInstance hands out one helper for the whole process, onCreate builds all
 * three tables on a fresh install, and onUpgrade adds or rebuilds tables for a device that is on
 * an older schema. Because every DDL string goes through createTableSql, a column change there
 * affects newly created tables only; tables already on a device change only through onUpgrade.
 */
package app.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Opens the single "Solbedex.db" file. Raising DB_VERSION makes SQLite call onUpgrade with the
 * version already on the device.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "Solbedex.db",null,DB_VERSION) {


    companion object{

        /**
         * Currently 3, and each version below it has a matching branch in onUpgrade.
         */
        private const val DB_VERSION = 3

        const val FAV_TABLE = "Favorite"
        const val SOLBEDEX_TABLE = "Solbedex"
        const val NOTIFICATION_TABLE = "Notification"

        /**
         * Holds the first helper created, and later calls return it and ignore their context
         * argument.
         */
        private var databaseInstance : DatabaseHelper? = null

        @Synchronized
        fun getInstance(context: Context):DatabaseHelper{
            if (databaseInstance == null){
                databaseInstance = DatabaseHelper(context)
            }

            return databaseInstance!!

        }
    }


    // Every video table (favorites, solbedex, notifications) shares this schema
    fun createTableSql(table: String):String{
        // IF NOT EXISTS turns this into a no-op for a table that already exists. The UNIQUE
        // constraint on video_id is what lets DatabaseInterface.insertVideo replace rows with
        // CONFLICT_REPLACE.
        return "CREATE TABLE IF NOT EXISTS $table" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "video_id TEXT NOT NULL UNIQUE, " +
                "title TEXT DEFAULT '', " +
                "description TEXT DEFAULT '', " +
                "channel_id TEXT DEFAULT '', " +
                "channel_title TEXT DEFAULT '', " +
                "duration TEXT DEFAULT '', " +
                "definition TEXT DEFAULT '', " +
                "published_at INTEGER NOT NULL DEFAULT '0', " +

                "thumb_high TEXT DEFAULT '', " +
                "thumb_medium TEXT DEFAULT '', " +
                "thumb_low TEXT DEFAULT '', " +

                "like_count INTEGER NOT NULL DEFAULT '0', " +
                "dislike_count INTEGER NOT NULL DEFAULT '0', " +
                "view_count INTEGER NOT NULL DEFAULT '0', " +
                "comment_count INTEGER NOT NULL DEFAULT '0', " +
                "favorite_count INTEGER NOT NULL DEFAULT '0', " +

                "licensed_content TEXT DEFAULT '', " +

                "artist TEXT DEFAULT '', " +

                "type TEXT DEFAULT '', " +

                "video_type TEXT DEFAULT '', " +
                "viewed INTEGER NOT NULL DEFAULT '0', " +
                "time INTEGER NOT NULL DEFAULT '0' " +
                ")"
    }



    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql(FAV_TABLE))
        sqLiteDatabase.execSQL(createTableSql(SOLBEDEX_TABLE))
        sqLiteDatabase.execSQL(createTableSql(NOTIFICATION_TABLE))
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        Log.d("DataBaseHelper","onUpgrade oldVersion : ${oldVersion}, newVersion : ${newVersion}")


        // These checks are separate ifs, not else-if. With oldVersion 1 both run, creating
        // Notification, then Solbedex, then rebuilding Favorite. With oldVersion 2 only
        // Notification is created.
        if (oldVersion < 3) {
            sqLiteDatabase.execSQL(createTableSql(NOTIFICATION_TABLE))
        }

        if (oldVersion < 2){

            sqLiteDatabase.execSQL(createTableSql(SOLBEDEX_TABLE))

            // Errors in any of these statements are caught below and only printed, so onUpgrade
            // itself does not throw.
            try{
                // Favorite is rebuilt by renaming it, creating it again with the current schema,
                // copying the old rows across and dropping the copy, since the new columns cannot
                // simply be appended.
                sqLiteDatabase.execSQL("ALTER TABLE $FAV_TABLE RENAME TO tmp")

                sqLiteDatabase.execSQL(createTableSql(FAV_TABLE))

                // id is copied, so existing row ids are kept. video_type, viewed and time are not
                // in the list, so copied rows get their defaults ('' and 0).
                sqLiteDatabase.execSQL(
                    "INSERT INTO $FAV_TABLE "
                        + "(id,video_id,title,description,channel_id,channel_title,duration,"
                        + "definition,published_at,thumb_high,thumb_medium,thumb_low,like_count,"
                        + "dislike_count,view_count,comment_count,favorite_count,licensed_content,"
                        + "artist,type)"
                        + " SELECT id,video_id,title,description,channel_id,channel_title,duration,"
                        + "definition,published_at,thumb_high,thumb_medium,thumb_low,like_count,"
                        + "dislike_count,view_count,comment_count,favorite_count,licensed_content,"
                        + "artist,type FROM tmp"

                )

                // Dropping tmp only after the copy leaves the old rows in place if the INSERT
                // fails.
                sqLiteDatabase.execSQL("DROP TABLE tmp")

            }catch (e:Exception){e.printStackTrace()}
        }

    }
}
