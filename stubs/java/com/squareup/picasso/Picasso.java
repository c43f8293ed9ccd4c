// Stand-in for Picasso's image loading entry points, under the obfuscated names the app calls:
// Picasso.a(context) is with, a(url) load, a(w, h) resize, b() centerCrop and a(imageView) into.
// The loading itself is handed on to Universal Image Loader, which the app already uses.
package com.squareup.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class Picasso {

    private final Context context;

    private Picasso(Context context) {
        this.context = context.getApplicationContext();
    }

    /** with */
    public static Picasso a(Context context) {
        return new Picasso(context);
    }

    /** load */
    public Request a(String url) {
        return new Request(url);
    }

    public final class Request {
        private final String url;
        private ImageSize size;
        private boolean centerCrop;

        Request(String url) {
            this.url = url;
        }

        /** resize */
        public Request a(int width, int height) {
            size = new ImageSize(width, height);
            return this;
        }

        /** centerCrop */
        public Request b() {
            centerCrop = true;
            return this;
        }

        /** into: decodes to at least the resize size and lets the view crop it to the centre. */
        public void a(ImageView target) {
            ImageLoader loader = ImageLoader.getInstance();
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(context));
            }
            if (centerCrop) {
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(size != null ? ImageScaleType.EXACTLY : ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
            loader.displayImage(url, new ImageViewAware(target), options, size, null, null);
        }
    }
}
