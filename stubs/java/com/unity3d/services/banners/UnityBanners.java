// Stand-in for the Unity Ads SDK's UnityBanners: no banner is fetched, so the listener is never
// called.
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener listener) {
    }

    /**
     * The position is ignored.
     */
    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(Activity activity, String placementId) {
    }

    public static void destroy() {
    }
}
