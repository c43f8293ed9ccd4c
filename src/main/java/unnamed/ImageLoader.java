package unnamed;

// The app's image loader: Universal Image Loader's, set up with a LoaderConfig.
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) instance = new ImageLoader();
        return instance;
    }

    public void init(LoaderConfig config) {
        init(config.configuration);
    }
}
