package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

// Holds Universal Image Loader's configuration (that class is final).
public class LoaderConfig {
    final ImageLoaderConfiguration configuration;

    LoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public Builder defaultDisplayImageOptions(DisplayOptions options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        public Builder fileNameGenerator(CacheFileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        public LoaderConfig build() {
            return new LoaderConfig(builder.build());
        }
    }
}
