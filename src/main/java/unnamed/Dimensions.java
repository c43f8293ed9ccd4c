/*
 * Process-wide static screen measurements; FontScaler reads displayWidth, and every field is 0
 * until assigned.
 */
package unnamed;

public class Dimensions {
    public static int displayWidth;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int displayHeight;
}
