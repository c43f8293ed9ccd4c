/*
 * Fetches a list of API keys for a package from a remote endpoint and puts them into the shared
 * AppConstants.apiKeys list, then reports a result code to a callback. The constructor replaces
 * the list, the background step posts the package name and appends each "keyapi" value from the
 * response, and onPostExecute calls listener.onKeysLoaded on the main thread. The task's own
 * result is always null, so the outcome lives only in resultCode: the server's "code" after an
 * HTTP 200, 500 after any exception, or 403 when the HTTP status is not OK.
 */
package unnamed;

import android.os.AsyncTask;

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

public class ApiKeyFetchTask extends AsyncTask<String, Void, String> {
    /**
     * Must be non-null, because deliverResult calls it unconditionally.
     */
    public KeyCallback listener;
    private String packageName;
    private int resultCode = 403;

    public ApiKeyFetchTask(KeyCallback listener, String packageName) {
        this.listener = listener;
        this.packageName = packageName;
        // The shared list is replaced when the task is constructed, not when it runs, so keys from
        // an earlier fetch disappear as soon as a new task exists.
        AppConstants.apiKeys = new ArrayList<>();
        AppConstants.apiKeys.clear();
    }

    /**
     * The params are ignored; the package name always comes from the constructor.
     */
    protected String fetchApiKeys(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            String apiUrl = "https://api.example/api/apiyoutube";
            String result;
            HttpPost httpPost = new HttpPost(apiUrl);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("packetname", packageName));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = httpClient.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                if (content != null) {
                    result = readStream(content); //get response result
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject obj = jsonArray.getJSONObject(0);
                    resultCode = Integer.parseInt(obj.getString("code"));
                    if (resultCode == 200) {

                        JSONArray resultsArray = new JSONArray(obj.getString("results"));
                        // Keys are appended in response order, and a duplicate key is added twice.
                        // A missing "keyapi" field throws, which leaves the keys read so far in
                        // the list and sets resultCode to 500.
                        for (int i = 0; i < resultsArray.length(); i++) {
                            JSONObject keyEntry = resultsArray.getJSONObject(i);
                            AppConstants.apiKeys.add(keyEntry.getString("keyapi"));
                        }
                    }
                }
            } else {
                android.util.Log.e("", "statusLine : " + statusLine);
            }
        } catch (Exception e) {
            resultCode = 500;
            android.util.Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchApiKeys(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    /**
     * The callback receives only the code. Callers read the keys themselves from
     * AppConstants.apiKeys.
     */
    protected void deliverResult(String result) {
        super.onPostExecute(result);
        listener.onKeysLoaded(resultCode);
    }

    /**
     * Joins the lines with no separator and closes the stream once everything has been read.
     */
    public static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String result = "";
        String line = "";
        while ((line = reader.readLine()) != null) {
            result += line;
        }
        in.close();
        return result;
    }

    public interface KeyCallback {
        void onKeysLoaded(int code);
    }
}
