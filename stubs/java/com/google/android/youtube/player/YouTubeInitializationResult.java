// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
// not be initialized. The stand-in player always initializes, so these values only reach
// onInitializationFailure when a caller passes them itself.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** The player service is not installed; the user can install it. */
    SERVICE_MISSING,
    /** The player failed for a reason the user cannot fix. */
    INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A dialog naming the error. There is no service to install here, so nothing is started for
     * requestCode.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // The message is the bare constant name rather than the readable text the real dialog
        // shows.
        return new AlertDialog.Builder(activity)
                .setMessage(toString())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
