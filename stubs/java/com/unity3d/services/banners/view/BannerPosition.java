// Stand-in for the Unity Ads SDK's BannerPosition: only the position the app uses.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    BOTTOM_CENTER
}
