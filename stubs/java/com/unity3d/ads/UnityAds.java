// Stand-in for the Unity Ads SDK's UnityAds: initialization reaches no ad network, so no ad is
// ever ready and the listener is never called.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
    }

    /** How an ad ended; no ad is shown, so none is named. */
    public enum FinishState {
    }

    /** Why the SDK failed; it never fails, so none is named. */
    public enum UnityAdsError {
    }
}
