/*
 * Chooses and shows ads from one of three ad SDKs, based on settings that AdsConfigClient has
 * stored, and every public method does nothing while the stored show-ads flag is false. loadBanner
 * reads the stored banner network name and adds an AdMob, StartApp or Unity banner to the layout
 * the caller passes in. loadInterstitial only prepares an AdMob interstitial, which resumeAdmob
 * shows once it has loaded, while handleBackPressed lets StartApp show its ad on a back press.
 * pauseAdmob, resumeAdmob and destroyAdmob are meant for the matching activity lifecycle callbacks
 * and act only on the objects that earlier load calls created.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

public class AdManager {
    /**
     * Passed to every SDK call and used as the Context for reading the stored ad settings.
     */
    private Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set only by loadAdmobBanner and null when another network serves banners, which is why the
     * lifecycle methods check it for null.
     */
    public AdView admobBanner;

    private String adUnitPlaceholder = "1234567";
    /**
     * Created by loadInterstitial and shown from resumeAdmob; it stays null until an AdMob
     * interstitial is requested.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    //**************************************************Unity Ads**************************************************//
    private static Boolean unityTestMode = false;
    /**
     * Placement name given to UnityBanners.loadBanner on both a first load and a reload.
     */
    private String unityBannerPlacement = "banner";

    /**
     * The network name is compared case-insensitively, so "admob" and "ADMOB" both select AdMob.
     * An empty name (nothing saved yet) or an unknown one matches no branch, and no banner is
     * added.
     */
    public void loadBanner(LinearLayout layoutAddBanner) {
        if (AdsConfigClient.getShowAds(activity)) {
            if (AdsConfigClient.getNetworkBanner(activity).equalsIgnoreCase("Admob")) {
                loadAdmobBanner(layoutAddBanner);
            }

            if (AdsConfigClient.getNetworkBanner(activity).equalsIgnoreCase("StartApp")) {
                loadStartAppBanner(layoutAddBanner);
            }

            if (AdsConfigClient.getNetworkBanner(activity).equalsIgnoreCase("Unity")) {
                loadUnityBanner(layoutAddBanner);
            }
        }
    }

    /**
     * Static, so it outlives this AdManager. The listener sets it when Unity delivers a banner
     * view and clears it on unload, and loadUnityBanner uses it to decide whether to destroy an
     * existing banner before loading.
     */
    private static View unityBannerView;

    /**
     * The banner listener is registered before initializing and loading, so the loaded callback
     * that adds the view to layoutAddBanner is already in place when the banner arrives.
     */
    private void loadUnityBanner(final LinearLayout layoutAddBanner) {
        android.util.Log.e("loadUnityBanner", "Call");
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String placementId, View view) {
                unityBannerView = view;
                // The view is added here in the callback, not in loadUnityBanner, because Unity
                // supplies it asynchronously.
                layoutAddBanner.addView(view);
                android.util.Log.e("loadUnityBanner", "layoutAddBanner add view!");
            }

            @Override
            public void onUnityBannerUnloaded(String placementId) {
                unityBannerView = null;
            }

            @Override
            public void onUnityBannerShow(String placementId) {

            }

            @Override
            public void onUnityBannerClick(String placementId) {

            }

            @Override
            public void onUnityBannerHide(String placementId) {

            }

            @Override
            public void onUnityBannerError(String message) {

            }
        });
        // Initializes with the Unity id saved by AdsConfigClient, and unityTestMode is passed as
        // the test-mode flag. The ad listener methods are empty, so ready, finish and error events
        // are ignored.
        UnityAds.initialize(activity, AdsConfigClient.getUnityId(activity), new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        }, unityTestMode);
        // When a Unity banner view is still held, the old banner is destroyed before loading
        // again. Only the first-load branch sets the bottom-center position.
        if (unityBannerView == null) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(activity, unityBannerPlacement);
        } else {
            UnityBanners.destroy();
            UnityBanners.loadBanner(activity, unityBannerPlacement);
        }
    }

    private void loadStartAppBanner(LinearLayout layoutAddBanner) {
        // The StartApp banner is added directly at wrap-content size and takes no ad unit id from
        // the stored settings.
        layoutAddBanner.addView(new Banner(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each call creates a new AdView and replaces the field. A second call therefore adds a second
     * banner to the layout, and the lifecycle methods then reach only the newest one.
     */
    private void loadAdmobBanner(LinearLayout layoutAddBanner) {
        admobBanner = new AdView(activity);
        // The unit id comes from the settings saved by AdsConfigClient; before the first
        // successful config response it is the empty default.
        admobBanner.setAdUnitId(AdsConfigClient.getBanner(activity));
        admobBanner.setAdSize(AdSize.SMART_BANNER);

        LinearLayout.LayoutParams adParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        admobBanner.setLayoutParams(adParams);
        // The container is made visible before the banner is added, so a layout that starts hidden
        // still shows the ad.
        layoutAddBanner.setVisibility(View.VISIBLE);
        layoutAddBanner.addView(admobBanner);

        // The emulator is marked as a test device, so ads requested on an emulator are test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        admobBanner.loadAd(adRequest);
    }

    /**
     * Only AdMob interstitials are loaded here, using the stored in-app interstitial id; any other
     * network name does nothing. Nothing displays the ad until resumeAdmob finds it loaded.
     */
    public void loadInterstitial() {
        if (AdsConfigClient.getShowAds(activity)) {
            if (AdsConfigClient.getNetworkInterstitial(activity).equalsIgnoreCase("Admob")) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitial.setAdUnitId(AdsConfigClient.getInterstitialInApp(activity));
                admobInterstitial.loadAd(adRequest);
            }
        }
    }

    public void pauseAdmob() {
        if (AdsConfigClient.getShowAds(activity)) {
            if (admobBanner != null) {
                admobBanner.pause();
            }
        }
    }

    /**
     * The field is not cleared here, so admobBanner still refers to the destroyed view after this
     * call.
     */
    public void destroyAdmob() {
        if (AdsConfigClient.getShowAds(activity)) {
            // Destroy the AdView.
            if (admobBanner != null) {
                admobBanner.destroy();
            }
        }
    }

    /**
     * On every resume, this shows the AdMob interstitial if it has finished loading and then
     * resumes the banner. A load that is still in progress is skipped until a later resume.
     */
    public void resumeAdmob() {
        if (AdsConfigClient.getShowAds(activity)) {
            // Resume the AdView.
            android.util.Log.e("onResumeAdmob", "called");

            if (admobInterstitial != null) {
                android.util.Log.e("onResumeAdmob", "interstitialAd != null");
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    android.util.Log.e("onResumeAdmob", " interstitialAd.show()");
                }
            }
            if (admobBanner != null) {
                admobBanner.resume();
            }
        }
    }

    /**
     * When the stored interstitial network is StartApp, the back press is passed to StartApp so it
     * can show its ad; other networks do nothing here. The method returns nothing, so the caller
     * still handles back navigation itself.
     */
    public void handleBackPressed() {
        if (AdsConfigClient.getShowAds(activity)) {
            if (AdsConfigClient.getNetworkInterstitial(activity).equalsIgnoreCase("StartApp")) {
                StartAppAd.onBackPressed(activity); // show the ad
            }
        }
    }
}
