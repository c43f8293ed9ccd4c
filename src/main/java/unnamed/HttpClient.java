/*
 * Makes one HTTP request with the parameters in the URL's query string and parses the whole reply
 * as a JSON object.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient {

    // Sends the parameters in the query string and parses the answer (error answers too) as JSON.
    // Returns null when the connection fails or the answer is not JSON.
    public JSONObject request(String url, String method, HashMap<String, String> params) {
        try {
            StringBuilder query = new StringBuilder();
            // Each name and value is URL-encoded and the pairs are joined by &, e.g. q = "a b"
            // gives q=a+b. The order follows HashMap iteration, and with no parameters the URL
            // ends in a bare "?".
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            conn.setRequestMethod(method);
            // Status 400 and above have no input stream, so the error stream is read instead and a
            // JSON error body is parsed too.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) body.append(line).append('\n');
            reader.close();
            conn.disconnect();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
