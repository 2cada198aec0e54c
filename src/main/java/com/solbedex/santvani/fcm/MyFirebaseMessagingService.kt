package com.solbedex.santvani.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.solbedex.santvani.util.SharedPreferenceUtil

import com.solbedex.santvani.R
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlin.random.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val mLogTag = "MyFirebaseMsgService"
    private val notiTitleKey = "noti_title"
    private val notiDescKey = "noti_desc"
    private val commandKey = "command"
    private val refreshTokenKey = "refresh_token"
    private val refreshIdKey = "refresh_id"

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(mLogTag, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data != null && remoteMessage.data.isNotEmpty()) {
            Log.d(mLogTag, "Message data payload: " + remoteMessage.data)

            var notiTitle: String?
            var notiDesc: String?
            var intent: Intent
            val dataMap: Map<String, String?> = remoteMessage.data

            // A missing key falls back to the app name, but a key sent with an empty value is kept
            // and shown as an empty title.
            notiTitle = dataMap[notiTitleKey]
            if (notiTitle == null) {
                notiTitle = getString(R.string.app_name)
            }
            notiDesc = dataMap[notiDescKey]
            if (notiDesc == null) {
                notiDesc = getString(R.string.default_noto_desc)
            }

            //FMC commands which are hilden from user.
            val command = dataMap[commandKey]
            // Command messages only change stored state; they show no notification and save no
            // row.
            if (!command.isNullOrEmpty()) {
                when {
                    command == refreshTokenKey -> {
                        //clear token so next time new token is received
                        SharedPreferenceUtil.putString(this, "fcm_token", "")
                        MainActivity.registerFcmToken(this)
                    }
                    command == refreshIdKey -> {
                        //clear saved app name
                        SharedPreferenceUtil.putString(this, SharedPreferenceUtil.APP_NAME, "")
                    }
                }
            } else {
                //if app id exists then APP NOTIFICATION otherwise VIDEO NOTIFICATION
                val videoID = if (dataMap.containsKey("VIDEO_ID")) dataMap["VIDEO_ID"] else ""

                // An app id takes precedence over VIDEO_ID; when both are sent, the notification
                // opens the store and the video id is ignored.
                val appID = if (dataMap.containsKey(Solbedex.appIdKey)) {
                    dataMap[Solbedex.appIdKey]
                } else ""

                // Create intents that will be fired when the user clicks on notification with video id or app id
                if (!appID.isNullOrEmpty()) { //firstly check app id

                    // The market scheme opens the store app directly; NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in its own task rather than inside this app's.
                    var appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appID"));
                    val appFlags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    appIntent.addFlags(appFlags)

                    // fall back to the Play Store web page if no market app can handle the intent
                    if (appIntent.resolveActivity(packageManager) == null) {
                        // Used when no installed activity handles the market scheme, so the tap
                        // still opens the store page in a browser.
                        appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appID"));
                    }

                    //here video type is application
                    saveNotification(notiTitle, notiDesc, appID, Solbedex.appType)

                    intent = appIntent

                } else { //check video id

                    // Create intents that will be fired when the user clicks on notification with video id
                    intent = Intent(this, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                    // With neither id present, the notification still opens MainActivity but
                    // nothing is saved.
                    if (!videoID.isNullOrEmpty()) {
                        intent.putExtra("VIDEO_ID", videoID)

                        // videoID is non-null here because of the check above.
                        saveNotification(notiTitle, notiDesc, videoID!!, Solbedex.videoType)
                    }
                }

                //pending intent (this will be triggered when notifiation will be clicked)
                val pendingIntent = PendingIntent.getActivity(this, Random.nextInt(1000), intent,
                        PendingIntent.FLAG_ONE_SHOT)

                // A distinct request code in 0..999 keeps PendingIntents with different extras
                // from being merged into one.
                val channelId = getString(R.string.default_notification_channel_id)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(notiTitle)
                        .setContentText(notiDesc)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)

                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Recreating an existing channel keeps the user's settings for it, so this can
                    // run on every message.
                    val channel = NotificationChannel(channelId,
                            getString(R.string.default_notification_channel_id),
                            NotificationManager.IMPORTANCE_DEFAULT)
                    notificationManager.createNotificationChannel(channel)
                }

                // A repeated id in 0..999 replaces the earlier notification instead of adding a
                // new one.
                notificationManager.notify(Random.nextInt(1000) /* ID of notification */, notificationBuilder.build())
            }
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(mLogTag, "Message Notification Body: ${it.body}")
        }
    }

    /**
     * Called when a new FCM token is generated.
     */
    override fun onNewToken(token: String) {
        Log.d(mLogTag, "Refreshed token: $token")

        MainActivity.subscribeToTopic()
    }

    /*
    Save received notification to database
     */
    fun saveNotification(title: String, description: String, id: String, type: String) {
        val values = ContentValues()
        values.put("video_id", id)
        values.put("title", title)
        values.put("description", description)
        // The same timestamp is stored as both published_at and time.
        val timeInMilliSeconds = System.currentTimeMillis()
        values.put("published_at", timeInMilliSeconds)
        values.put("time", timeInMilliSeconds)
        values.put("type", type)

        // A row that clashes on a unique key is replaced. The logged value is the new row id, or
        // -1 on failure.
        val countI = Solbedex.dbHelper.writableDatabase
                .insertWithOnConflict("Notification", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        Log.d(mLogTag, "count : $countI")
    }

}
