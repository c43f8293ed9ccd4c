/*
 * Passes the text through FileNameUtils.normalizeQuery and trims both ends, e.g. " Đường " gives
 * "Duong".
 */
package unnamed;

public class SearchUrlBuilder {

    // the search query (also the stored keyword): plain ASCII, trimmed
    public static String buildSearchUrl(String search) {
        return FileNameUtils.normalizeQuery(search).trim();
    }
}
