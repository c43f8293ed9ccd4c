/*
 * Shows the splash layout, then runs two background requests: an ads-config request and an API-key
 * fetch for this package name. Only the key fetch's callback decides what happens next: it opens
 * CheckMultipleMarshmallow on success or shows a toast on failure, and finishes the splash either
 * way.
 */
package sing.karaoke.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import unnamed.AdsConfigClient;
import unnamed.ApiKeyFetchTask;
import unnamed.AppConstants;

public class MainSplash extends Activity {

    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        AdsConfigClient adsConfigClient = new AdsConfigClient(this);
        adsConfigClient.requestAdsConfig();

        ApiKeyFetchTask apitask = new ApiKeyFetchTask(new ApiKeyFetchTask.KeyCallback() {
            @Override
            public void onKeysLoaded(int responseCode) {
                // Only HTTP 200 counts as success. Any other code, error codes included, falls to
                // the toast branch.
                if (responseCode == 200) {
                    Log.e("Count", "" + AppConstants.apiKeys.size());

                    startActivity( new Intent ( getApplication() , CheckMultipleMarshmallow.class ) );
                } else {

                    Toast.makeText(getApplication(), "Hệ thống bảo trì!", Toast.LENGTH_SHORT).show();
                }
                // The splash finishes on both branches, so after a failure it closes instead of
                // waiting for a retry.
                finish();
            }
        }, getPackageName());

        apitask.execute();


    }
}
