package unnamed;

public class Dimensions {
    public static int screenDensityClass;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int screenLayoutClass;
}
