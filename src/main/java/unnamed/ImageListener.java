package unnamed;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

// Listener for ImageLoader.displayImage; override only the events needed.
public class ImageListener extends SimpleImageLoadingListener {
}
