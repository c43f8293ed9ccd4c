/*
 * Builds a YouTube search request whose query is the keyword plus " karaoke beat". Each call picks
 * a random key from AppConstants.apiKeys, sends a GET through HttpClient to
 * AppConstants.youtubeSearchUrl and returns the JSON it gets back.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class YoutubeSearchClient {

    private HttpClient client;

    public YoutubeSearchClient() {
        client = new HttpClient();
    }

    public JSONObject searchVideos(String keySearch, String maxResult) {

        Random r = new Random();
        // Picks a new index on each call; with 3 keys it is 0 to 2, and an empty list makes
        // nextInt throw IllegalArgumentException.
        int keyIndex = r.nextInt(AppConstants.apiKeys.size());
        Log.e("Key_API = " + keyIndex, "KYAPI: " + keyIndex);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("part", "snippet");
        parameters.put("q", keySearch + " karaoke beat");
        parameters.put("key", AppConstants.apiKeys.get(keyIndex));
        parameters.put("maxResults", maxResult);
        JSONObject result = client.request(AppConstants.youtubeSearchUrl, "GET", parameters);
        return result;
    }
}
