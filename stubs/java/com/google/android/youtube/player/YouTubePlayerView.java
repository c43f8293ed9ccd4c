// Stand-in for the YouTube Android Player API's YouTubePlayerView: the view placed in layouts that
// hands out the player. It draws nothing and fetches nothing; its player plays every video for
// the fixed PLAY_TIME_MS and reports the events on the main looper, so tests can let a song end.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** How long every video plays (3 minutes): the stand-in knows no real video lengths. */
    public static final long PLAY_TIME_MS = 3 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();

    /**
     * The real view throws when its context is not a YouTubeBaseActivity; here such a view is
     * simply not registered, so its pending events are not cancelled when the activity is
     * destroyed.
     */
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hosting activity releases the player when it is destroyed.
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof YouTubeBaseActivity) {
                ((YouTubeBaseActivity) c).playerViews.add(this);
                break;
            }
        }
    }

    /** Answers on the main looper with the player; the key is not checked. */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** Drops every event not yet reported. */
    void release() {
        // Unlike a real released player, this one stays usable: a later loadVideo posts its events
        // again.
        handler.removeCallbacksAndMessages(null);
    }

    private final class Player implements YouTubePlayer {
        /** Token of the current video's pending events. */
        private final Object video = new Object();
        private int controlFlags;
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;

        /** Reports loading, loaded, started and playing, then ended after PLAY_TIME_MS. */
        @Override
        public void loadVideo(final String videoId) {
            // A new video cancels the pending end of the previous one.
            handler.removeCallbacksAndMessages(video);
            final Runnable end = new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onVideoEnded();
                    }
                }
            };
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onLoading();
                        stateListener.onLoaded(videoId);
                        stateListener.onVideoStarted();
                    }
                    if (playbackListener != null) {
                        playbackListener.onPlaying();
                    }
                    handler.postAtTime(end, video, SystemClock.uptimeMillis() + PLAY_TIME_MS);
                }
            }, video, SystemClock.uptimeMillis());
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            // Nothing changes layout, orientation or system UI; the only effect is that the
            // listener hears of it one looper turn later.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (fullscreenListener != null) {
                        fullscreenListener.onFullscreen(fullscreen);
                    }
                }
            });
        }

        /** No button is drawn. */
        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            // The flags are only stored and read back; none of them changes how fullscreen behaves
            // here.
            controlFlags = flags;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            controlFlags |= flag;
        }

        @Override
        public int getFullscreenControlFlags() {
            return controlFlags;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }
    }
}
