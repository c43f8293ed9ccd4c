// Stand-in for the StartApp SDK's StartAppAd: the back-press ad is never shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppAd {

    private StartAppAd() {
    }

    public static void onBackPressed(Context context) {
    }
}
