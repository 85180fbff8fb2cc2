/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by image URL. The cache's budget is a
 * quarter of the heap limit, counted in kilobytes. get and put use the request's url as the key
 * and call getBitmap and putBitmap.
 */
package cn.udesk.imageloader.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import cn.udesk.imageloader.request.ImageRequest;

/**
 * 基于{@link LruCache}实现的内存缓存
 *
 */
public class MemoryImageCache implements ImageCache {

    private static MemoryImageCache instance;

    private LruCache cache;

    private MemoryImageCache() {
        // 可用的缓存空间1/4
        final int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
        cache = new LruCache(maxSize) {
            // 返回每个对象的大小
            @Override
            protected int sizeOf(Object key, Object value) {
                return calculateSize((String) key, (Bitmap) value);
            }

            protected int calculateSize(String key, Bitmap value) {
                // Returns each entry's cost in KB so it matches maxSize; a 100x100 ARGB_8888
                // bitmap has 400 row bytes * 100 rows / 1024 = 39 KB after integer division.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public static MemoryImageCache getInstance() {
        if (instance == null)
            instance = new MemoryImageCache();
        return instance;
    }

    @Override
    public Bitmap get(ImageRequest request) {
        return getBitmap(request.url);
    }

    @Override
    public void put(ImageRequest request, Bitmap bitmap) {
        putBitmap(request.url, bitmap);
    }

    /**
     * 从缓存获取图片
     *
     * @param key 图片url
     */
    public Bitmap getBitmap(String key) {
        return (Bitmap) cache.get(key);
    }

    /**
     * 放入缓存
     *
     * @param key    图片url
     * @param bitmap 图片bitmap
     */
    public void putBitmap(String key, Bitmap bitmap) {
        // Inserts only when nothing is cached for this URL, so the bitmap already stored stays and
        // the new one is dropped.
        if (getBitmap(key) == null)
            cache.put(key, bitmap);
    }

}
