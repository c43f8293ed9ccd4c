/*
 * Runs a YouTube search on a background thread and turns the JSON items into Song objects, which
 * it hands to a callback on the main thread. fetchVideos passes the query and the string "50" to
 * YoutubeSearchClient.searchVideos, skips items without a videoId, and fills a fresh list.
 * onPostExecute then calls listener.onVideosLoaded with a code and that list. The code becomes 200
 * only when the whole response was parsed; after any exception it stays -1, and the list keeps the
 * videos read before the failure.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// AsyncTask to perform a YouTube search so that it isn't carried out on the main UI thread
public class YoutubeSearchTask extends AsyncTask<String, Void, String> {
    public SearchCallback listener;
    /**
     * Created per task, so results delivered by different tasks never share a list.
     */
    private ArrayList<Song> videos;
    /**
     * Stays -1 unless every item was parsed.
     */
    private int resultCode=-1;
    private String query;
    /**
     * Raw response text, logged verbosely after each search.
     */
    private String responseJson = "";
    public YoutubeSearchTask(SearchCallback listener, String query) {
        this.listener = listener;
        this.query = query;
        videos = new ArrayList<>();
    }

    protected String fetchVideos(String... params) {
        YoutubeSearchClient youtubeSearchClient = new YoutubeSearchClient();
        try{
            JSONObject json = youtubeSearchClient.searchVideos(query, "50");
            responseJson = json.toString();
            Log.v("Data", responseJson);
            JSONArray items = json.getJSONArray("items");
            for(int i = 0; i<items.length(); i++) {
                // Channel and playlist results have no videoId and are skipped.
                if(!items.getJSONObject(i).getJSONObject("id").has("videoId")) continue;
                Song video = new Song();
                video.setKaraokeId(items.getJSONObject(i).getJSONObject("id").getString("videoId"));
                String desc = items.getJSONObject(i).getJSONObject("snippet").getString("description");
                // A description shorter than two characters is stored as "unknown". For example,
                // "" and "a" both become "unknown", while "ab" is kept as it is.
                if(desc.length()<2) desc = "unknown";
                video.setAuthor(desc);
                video.setSongName(items.getJSONObject(i).getJSONObject("snippet").getString("title"));
                // Uses the "default" thumbnail. If that key is missing, the code throws, the loop
                // ends, and the result code stays -1.
                video.setThumbnailUrl(items.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                videos.add(video);
            }
            resultCode = 200;
        } catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected String doInBackground(String... params) {
        return fetchVideos(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    /**
     * The listener must be non-null; it receives the list even when the search failed.
     */
    protected void deliverResult(String result) {
        super.onPostExecute(result);
        listener.onVideosLoaded(resultCode, videos);
    }

    public interface SearchCallback {
        void onVideosLoaded(int code, ArrayList<Song> result);
    }
}
