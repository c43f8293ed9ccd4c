/*
 * Turns text into ASCII. NFD splits accented letters into a base letter plus combining marks, and
 * \p{M} then removes the marks.
 */
package unnamed;

import java.text.Normalizer;

public class FileNameUtils {

    // Vietnamese text to plain ASCII letters: "Đường về" -> "Duong ve"
    public static String normalizeQuery(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replace('đ', 'd').replace('Đ', 'D');
    }

    // a title as part of a file name: letters and digits kept, the rest underscores
    public static String toFileName(String text) {
        // "Đường về" becomes "Duong ve" and then "Duong_ve": every character outside A-Z, a-z and
        // 0-9 becomes one underscore.
        return normalizeQuery(text).replaceAll("[^A-Za-z0-9]", "_");
    }
}
