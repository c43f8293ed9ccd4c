// Stand-in for the YouTube Android Player API's YouTubePlayer interface, under the obfuscated names
// the app calls. The only implementation is the plain player in YouTubePlayerView, which renders
// nothing and reports playback events on the main looper.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video and plays it. */
    void a(String videoId);

    /** Sets fullscreen; the fullscreen listener hears of it. */
    void a(boolean fullscreen);

    /** Shows or hides the fullscreen button. */
    void b(boolean show);

    /** Sets the fullscreen control flags. */
    void a(int flags);

    /** Adds one fullscreen control flag. */
    void b(int flag);

    /** Returns the fullscreen control flags. */
    int a();

    void a(a listener);

    void a(d listener);

    void a(c listener);

    interface OnInitializedListener {
        /** Success: the player is ready. */
        void a(e provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Fullscreen listener. */
    interface a {
        void a(boolean isFullscreen);
    }

    /** Player state listener. */
    interface d {
        /** Loading. */
        void a();

        /** Loaded. */
        void a(String videoId);

        /** Ad started. */
        void b();

        /** Video started. */
        void c();

        /** Video ended. */
        void d();

        void a(ErrorReason reason);
    }

    /** Playback event listener. */
    interface c {
        /** Playing. */
        void a();

        /** Paused. */
        void b();

        /** Stopped. */
        void c();

        void a(boolean isBuffering);

        void a(int newPositionMillis);
    }

    /** Why playback failed; the stand-in player never fails, so it names no reason. */
    enum ErrorReason {
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface e extends Provider {
    }
}
