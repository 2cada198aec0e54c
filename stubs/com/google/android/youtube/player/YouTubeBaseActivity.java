// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (replaces the unavailable
// YouTubeAndroidPlayerApi library). A plain Activity: the stand-in player needs no service
// connection, so there is nothing to manage; nothing is drawn or played.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the library class, which manages the lifecycle of its player
 * views.
 */
public class YouTubeBaseActivity extends Activity {
}
