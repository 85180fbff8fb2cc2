/*
 * Holds the image loader settings as public fields with defaults. The setters return this so calls
 * can be chained before the config is passed to ImageLoader2.init2.
 */
package cn.udesk.imageloader.config;

import cn.udesk.imageloader.cache.ImageCache;
import cn.udesk.imageloader.cache.MemoryImageCache;
import cn.udesk.imageloader.decoder.DefaultImageDecoder;
import cn.udesk.imageloader.decoder.ImageDecoder;

/**
 * ImageLoader2的配置类
 */
public class ImageLoaderConfig {
    // 缓存的实现
    public ImageCache cache = MemoryImageCache.getInstance();
    // View默认大小
    public ImageSize2 size = new ImageSize2();
    // 用于解码bitmap
    public ImageDecoder downloader = new DefaultImageDecoder();
    // 运行调度加载任务的线程数量
    public int threadCount = Runtime.getRuntime().availableProcessors() + 1;

    public ImageLoaderConfig setThreadCount(int threadCount) {
        // Clamps the value to at least one dispatcher thread, so 0 or -3 becomes 1.
        this.threadCount = Math.max(1, threadCount);
        return this;
    }

    public ImageLoaderConfig setCache(ImageCache cache) {
        // A null cache is stored as is; ImageLoader2 falls back to the shared memory cache when it
        // finds null.
        this.cache = cache;
        return this;
    }

    public ImageLoaderConfig setDownloader(ImageDecoder downloader) {
        // A null decoder is ignored and the current one is kept.
        if (downloader != null)
            this.downloader = downloader;
        return this;
    }

}
