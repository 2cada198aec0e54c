// Stand-in for the YouTube Android Player API's YouTubePlayerView (replaces the unavailable
// YouTubeAndroidPlayerApi library). Works in memory: an empty FrameLayout, inflatable from XML,
// whose initialize(key, listener) hands the listener a new stand-in player at once (there is no
// service to ask); nothing is drawn or played. getPlayer() is a test hook.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private YouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }
        // Success is reported at once, before initialize returns. The library instead connects to
        // the YouTube service first and may report a failure.
        player = new LocalPlayer();
        listener.onInitializationSuccess(this, player, false);
    }

    /** Test hook: the player the last initialize() handed out, or null. */
    public YouTubePlayer getPlayer() {
        return player;
    }

    private static final class LocalPlayer implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private String videoId;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        /**
         * Drops the listener, so onPlaying and the other playback events never fire here.
         */
        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
                stateListener.onVideoStarted();
            }
        }

        @Override
        public PlayerStateChangeListener getPlayerStateChangeListener() {
            return stateListener;
        }

        @Override
        public String getVideoId() {
            return videoId;
        }
    }
}
