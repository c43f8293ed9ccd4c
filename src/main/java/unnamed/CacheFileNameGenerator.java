package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

// Names the cached image files by the MD5 of their URI.
public class CacheFileNameGenerator extends Md5FileNameGenerator {
}
