/*
 * Reads and writes rows of the Solbedex video table through the helper in Solbedex.dbHelper.
 * insertVideo turns a Video into ContentValues and stores it keyed by the unique video_id, and
 * getLastVideoTime asks for the newest published_at among rows matching an artist or a type.
 * deleteVideo removes a row by video_id, and cursorToVideo maps one cursor row back to a Video.
 * Each method catches and prints its own exceptions, falling back to a partly filled Video, 0, or
 * false.
 */
package app.cache

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.Solbedex

/**
 * Static helpers that work on SOLBEDEX_TABLE through the shared Solbedex.dbHelper.
 */
class DatabaseInterface {

    companion object{

        //--------------
        //◼︎ cursorToVideo
        fun cursorToVideo(cursor: Cursor):Video{

            // Starts from a default Video. If a read throws part way through, the fields already
            // read are kept and the rest stay at Video's defaults. thumb_medium, thumb_low,
            // licensed_content and artist are never read here.
            val video = Video()

            try {
                // getColumnIndex returns -1 for a column missing from the query's projection, and
                // the read that follows then fails into the catch below.
                video.id              = cursor.getLong  (cursor.getColumnIndex("id"));
                video.video_id        = cursor.getString(cursor.getColumnIndex("video_id"));
                video.title            = cursor.getString(cursor.getColumnIndex("title"));
                video.description      = cursor.getString(cursor.getColumnIndex("description"));
                video.channel_id       = cursor.getString(cursor.getColumnIndex("channel_id"));
                video.channel_title    = cursor.getString(cursor.getColumnIndex("channel_title"));
                video.published_at     = cursor.getLong  (cursor.getColumnIndex("published_at"));
                video.thumb_high       = cursor.getString(cursor.getColumnIndex("thumb_high"));
                video.duration         = cursor.getString(cursor.getColumnIndex("duration"));
                video.definition       = cursor.getString(cursor.getColumnIndex("definition"));
                video.like_count       = cursor.getLong  (cursor.getColumnIndex("like_count"));
                video.dislike_count    = cursor.getLong  (cursor.getColumnIndex("dislike_count"));
                video.view_count       = cursor.getLong  (cursor.getColumnIndex("view_count"));
                video.comment_count    = cursor.getLong  (cursor.getColumnIndex("comment_count"));
                video.favorite_count   = cursor.getLong  (cursor.getColumnIndex("favorite_count"));

                video.type             = cursor.getString(cursor.getColumnIndex("type"));


            }catch (e: java.lang.Exception){e.printStackTrace()}

            return video
        }



        //-----------------------------
        //METHOD
        //--------------
        //◼︎ insert
        fun insertVideo(video:Video) {

            try {
                // Keys match the column names from createTableSql. id, video_type, viewed and time
                // are not set, so id is assigned by AUTOINCREMENT and the others take their
                // defaults.
                val VALUES = ContentValues()

                VALUES.put("video_id"         , video.video_id);
                VALUES.put("title"            , video.title);
                VALUES.put("description"      , video.description);
                VALUES.put("definition"       , video.definition);
                VALUES.put("duration"         , video.duration);
                VALUES.put("published_at"     , video.published_at);
                VALUES.put("thumb_high"       , video.thumb_high);
                VALUES.put("thumb_medium"     , video.thumb_medium);
                VALUES.put("thumb_low"        , video.thumb_low);
                VALUES.put("comment_count"    , video.comment_count);
                VALUES.put("like_count"       , video.like_count);
                VALUES.put("dislike_count"    , video.dislike_count);
                VALUES.put("view_count"       , video.view_count);
                VALUES.put("favorite_count"   , video.favorite_count);
                VALUES.put("channel_id"       , video.channel_id);
                VALUES.put("channel_title"    , video.channel_title);
                VALUES.put("licensed_content" , video.licensed_content);

                VALUES.put("artist"           , video.artist);
                VALUES.put("type"             , video.type);



                // Because video_id is UNIQUE, CONFLICT_REPLACE deletes an existing row with the
                // same video_id and inserts a new one. Re-inserting a known video therefore gives
                // it a new id and resets viewed and time to 0.
                Solbedex.dbHelper.writableDatabase.insertWithOnConflict(
                    DatabaseHelper.SOLBEDEX_TABLE,
                    null,
                    VALUES,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }catch (e:Exception){e.printStackTrace()}

        }


        //-----------------
        //METHOD
        //◼︎ getLastVideoTime
        fun getLastVideoTime(type:String,artist:String):Long{

            Log.d("DatabaseInterface", "getLastVideoTime type : $type, artist : $artist");

            var ret:Long = 0L
            var cursor:Cursor
            // An aggregate query without GROUP BY returns exactly one row even when nothing
            // matches, and MAX is then NULL.
            var column:Array<String> = arrayOf("MAX(published_at)")



            var selection: String? = null
            var selectionArgs:Array<String>? = null


            // artist takes precedence over type. With type "a" and artist "b", only artist=b is
            // filtered. With both empty, selection stays null and the maximum covers the whole
            // table.
            if (artist.length != 0){
                selection = "artist=?"
                selectionArgs = arrayOf(artist)
            } else if(type.length != 0){
                selection = "type=?"
                selectionArgs = arrayOf(type)
            }

            try {
                cursor = Solbedex.dbHelper.writableDatabase.query(
                    DatabaseHelper.SOLBEDEX_TABLE,
                    column,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
                )


                Log.d("DatabaseInterface", "cursor : $cursor");

                // The count check alone is always true for this one-row aggregate, so moveToFirst
                // decides whether column 0 is read.
                if (cursor.count > 0 && cursor.moveToFirst()){

                    ret = cursor.getLong(0)
                }
                cursor.close()

            }catch (e: Exception){e.printStackTrace()}

            Log.d("DatabaseInterface", "getLastVideoTime : $ret");

            return ret

        }




        //------------------
        //METHOD
        //◼︎ deleteVideo
        fun deleteVideo(videoID:String):Boolean{
            Log.d("DatabaseInterface", "deleteVideo videoID : $videoID");

            var ret:Boolean = false

            // An empty id returns false before the database is touched.
            if (videoID.length == 0) return false

            var success:Int = 0

            val whereArgs: Array<String>? = arrayOf(videoID)


            try {

                // delete returns the number of rows removed, which here is 0 or 1 because video_id
                // is UNIQUE.
                success = Solbedex.dbHelper.writableDatabase.delete(
                    DatabaseHelper.SOLBEDEX_TABLE,
                    "video_id=?",
                    whereArgs
                ) //1 :success 0 failed
                Log.d("DatabaseInterface", "success: $success");

                // Any positive count counts as success, and a count of 0 or an exception leaves
                // ret false.
                if(success > 0) ret = true

            }catch(e: Exception) {e.printStackTrace()}

            Log.d("DatabaseInterface", "deleteVideo ret : $ret");

            return ret
        }

    }



}
