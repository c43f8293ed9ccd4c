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
        int KEY_API = r.nextInt(AppConstants.apiKeys.size() - 0) + 0;
        Log.e("Key_API = " + KEY_API, "KYAPI: " + KEY_API);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("part", "snippet");
        parameters.put("q", keySearch + " karaoke beat");
        parameters.put("key", AppConstants.apiKeys.get(KEY_API));
        parameters.put("maxResults", maxResult);
        JSONObject result = client.request(AppConstants.youtubeSearchUrl, "GET", parameters);
        return result;
    }
}
