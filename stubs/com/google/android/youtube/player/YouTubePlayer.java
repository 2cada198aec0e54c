// Stand-in for the YouTube Android Player API's YouTubePlayer (replaces the unavailable
// YouTubeAndroidPlayerApi library). Works in memory: the player that YouTubePlayerView hands out
// only reports to its listeners; nothing is drawn or played. getPlayerStateChangeListener() and
// getVideoId() are test hooks (a test plays the player's part for errors by calling onError).
package com.google.android.youtube.player;

/**
 * Declares only a few of the library's methods; cueVideo, play, pause and release, among others,
 * are absent.
 */
public interface YouTubePlayer {
    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /** Tells the state listener onLoading, onLoaded(videoId), then onVideoStarted. */
    void loadVideo(String videoId);

    /**
     * Neither this getter nor getVideoId exists in the library's interface.
     */
    PlayerStateChangeListener getPlayerStateChangeListener();

    String getVideoId();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        EMBEDDING_DISABLED, BLOCKED_FOR_APP, NOT_PLAYABLE, NETWORK_ERROR, UNAUTHORIZED_OVERLAY,
        PLAYER_VIEW_TOO_SMALL, PLAYER_VIEW_NOT_VISIBLE, EMPTY_PLAYLIST, AUTOPLAY_DISABLED,
        INTERNAL_ERROR, UNKNOWN
    }
}
