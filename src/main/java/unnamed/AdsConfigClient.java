/*
 * Fetches this app's ad settings from a remote endpoint and stores them in the "AdsNetworkAPI"
 * shared preferences, where the static getters read them back for AdManager. requestAdsConfig
 * posts the package name from a background AsyncTask and parses the first object of the JSON array
 * it gets back. Only when that object's "code" is 200 does it save each id and network name and
 * set the static notification fields. onPostExecute then runs on the main thread and initializes
 * StartApp if the stored show-ads flag is set. Preferences persist across runs, and the getters
 * return empty strings or false until a successful response has been saved at least once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdsConfigClient {
    /**
     * Endpoint that receives the package name and returns the ad settings.
     */
    private final String apiUrl = "https://api.example/api/adsid";
    /**
     * Starts at 403. It then holds the response's "code", or errorCode when the HTTP status is not
     * OK or any exception is thrown.
     */
    private int responseCode = 403;
    private final int errorCode = 500;
    private Activity activity;
    /**
     * These static fields are set only from a successful response. Until then notificationEnabled
     * keeps Java's default of false, and the two strings stay empty.
     */
    public static boolean notificationEnabled;
    public static String contentNotification = "";
    public static String packetNotification = "";

    public AdsConfigClient(Activity activity) {
        this.activity = activity;
        android.util.Log.e("AdsNetworkAPI", "Call API");
    }

    /**
     * Each call starts a new task, so two calls run two requests and the later save overwrites the
     * earlier one.
     */
    public void requestAdsConfig() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                HttpClient httpClient = new DefaultHttpClient();
                try {
                    String result;
                    HttpPost httpPost = new HttpPost(apiUrl);

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    // The server chooses the settings by the app's package name, sent as the form
                    // field "packetname".
                    nameValuePairs.add(new BasicNameValuePair("packetname", activity.getPackageName()));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    HttpResponse response = httpClient.execute(httpPost);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    // Only an HTTP 200 response is parsed. Any other status sets errorCode and
                    // leaves the stored settings as they were.
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        InputStream content = entity.getContent();
                        if (content != null) {
                            result = readStream(content); //get response result
                            JSONArray jsonArray = new JSONArray(result);
                            // The expected shape is a JSON array whose first object holds "code"
                            // as a string and "results" as a string containing another JSON array,
                            // of which only the first element is used. For example, code "200"
                            // saves the settings, while code "404" changes nothing.
                            JSONObject obj = jsonArray.getJSONObject(0);
                            responseCode = Integer.parseInt(obj.getString("code"));
                            if (responseCode == 200) {

                                JSONArray resultsArray = new JSONArray(obj.getString("results"));
                                JSONObject results = resultsArray.getJSONObject(0);

                                // Every value is read before the first save. A missing key, or a
                                // non-numeric showAds or notification, therefore jumps to the
                                // catch block with no preference written.
                                String banner = results.getString("banner");
                                String interstitial = results.getString("interal");
                                String interstitialInApp = results.getString("interalinapp");
                                String rewardVideo = results.getString("reword");
                                String startAppId = results.getString("app_id_startapp");
                                String unityId = results.getString("id_unity");
                                String networkBanner = results.getString("networkBanner");
                                String networkInterstitial = results.getString("networkInteral");
                                // Both flags arrive as numeric strings. Any non-zero value, such
                                // as "1" or "2", turns the flag on, and "0" turns it off.
                                int showAds = Integer.parseInt(results.getString("showAds"));
                                int notification = Integer.parseInt(results.getString("notification"));
                                contentNotification = results.getString("content_notifi");
                                packetNotification = results.getString("packet_notifi");

                                android.util.Log.d("AdsNetworkAPI", "banner" + banner);
                                android.util.Log.d("AdsNetworkAPI", "interal" + interstitial);
                                android.util.Log.d("AdsNetworkAPI", "interalinapp" + interstitialInApp);

                                // Each save opens its own editor and commits it synchronously,
                                // which happens here on the background thread rather than the main
                                // one.
                                saveBanner(activity, banner);
                                saveInterstitial(activity, interstitial);
                                saveInterstitialInApp(activity, interstitialInApp);
                                saveReward(activity, rewardVideo);
                                saveStartAppId(activity, startAppId);
                                saveUnityId(activity, unityId);
                                saveNetworkBanner(activity, networkBanner);
                                saveNetworkInterstitial(activity, networkInterstitial);
                                if (showAds != 0) {
                                    saveShowAds(activity, true);
                                } else {
                                    saveShowAds(activity, false);
                                }

                                if (notification != 0) {
                                    notificationEnabled = true;
                                } else {
                                    notificationEnabled = false;
                                }
                            }
                        }
                    } else {
                        responseCode = errorCode;
                        android.util.Log.d("", "statusLine : " + statusLine);
                    }
                } catch (Exception e) {
                    responseCode = errorCode;
                    android.util.Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
                } finally {
                    // The connection manager is shut down whether the request succeeded, failed or
                    // threw.
                    httpClient.getConnectionManager().shutdown();
                }
                return null;
            }

            // Runs on the main thread after doInBackground. It reads the flag from preferences, so
            // it sees the value just saved, or the one saved by an earlier run if this request
            // failed.
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (getShowAds(activity)) {
                    // StartApp is initialized with the stored StartApp id. Consent is then
                    // recorded as given, with the current time as its timestamp.
                    StartAppSDK.init(activity, getStartAppId(activity), true);
                    StartAppSDK.setUserConsent(activity,
                            "pas",
                            System.currentTimeMillis(),
                            true);
                }
            }
        }.execute();
    }

    /**
     * Concatenates the lines with no separator, because readLine drops line endings. This is
     * enough for JSON, where newlines are only whitespace. The reader decodes with the platform's
     * default charset.
     */
    private String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String result = "";
        String line = "";
        while ((line = reader.readLine()) != null) {
            result += line;
        }
        in.close();
        return result;
    }

    /**
     * All setters write to the same "AdsNetworkAPI" file, each under its own key. A getter must
     * use exactly the same key spelling as its setter, for example "IdStartApp" or
     * "NetworkInteral".
     */
    private void saveBanner(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putString("banner", id);
        editor.commit();
    }

    /**
     * The getters are static so AdManager can read settings without an instance. Each returns the
     * empty string when nothing has been saved.
     */
    public static String getBanner(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        return prefs.getString("banner", "");
    }

    private void saveInterstitial(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putString("interal", id);
        editor.commit();
    }

    private void saveInterstitialInApp(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putString("interalinapp", id);
        editor.commit();
    }

    /**
     * AdManager.loadInterstitial uses this value as the AdMob interstitial unit id.
     */
    public static String getInterstitialInApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        return prefs.getString("interalinapp", "");
    }

    private void saveReward(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putString("reword", id);
        editor.commit();
    }

    /**
     * Stored under "IdStartApp", not under the response field name "app_id_startapp".
     */
    private void saveStartAppId(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putString("IdStartApp", id);
        editor.commit();
    }

    public static String getStartAppId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        return prefs.getString("IdStartApp", "");
    }

    private void saveUnityId(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putString("idUnity", id);
        editor.commit();
    }

    /**
     * AdManager passes this id to UnityAds.initialize.
     */
    public static String getUnityId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        return prefs.getString("idUnity", "");
    }

    private void saveNetworkBanner(Context context, String network) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putString("NetworkBanner", network);
        editor.commit();
    }

    /**
     * AdManager.loadBanner compares this name against "Admob", "StartApp" and "Unity".
     */
    public static String getNetworkBanner(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        return prefs.getString("NetworkBanner", "");
    }

    private void saveNetworkInterstitial(Context context, String network) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putString("NetworkInteral", network);
        editor.commit();
    }

    /**
     * AdManager compares this value with "Admob" when loading interstitials and with "StartApp"
     * when handling back presses.
     */
    public static String getNetworkInterstitial(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        return prefs.getString("NetworkInteral", "");
    }

    /**
     * This boolean is the gate checked by every public AdManager method and by onPostExecute.
     */
    private void saveShowAds(Context context, boolean show) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ShowAds", show);
        editor.commit();
    }

    /**
     * Defaults to false, so ads stay off until a response with a non-zero showAds has been saved.
     */
    public static boolean getShowAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        return prefs.getBoolean("ShowAds", false);
    }

}
