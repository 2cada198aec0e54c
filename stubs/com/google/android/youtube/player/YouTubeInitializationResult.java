// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (replaces the
// unavailable YouTubeAndroidPlayerApi library): the outcome of initialising a player.
package com.google.android.youtube.player;

/**
 * Holds only part of the library's values and none of its methods.
 */
public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, UNKNOWN_ERROR, SERVICE_MISSING, NETWORK_ERROR, DEVELOPER_KEY_INVALID
}
