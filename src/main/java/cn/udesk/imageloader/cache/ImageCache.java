package cn.udesk.imageloader.cache;

import android.graphics.Bitmap;

import cn.udesk.imageloader.request.ImageRequest;

/**
 * 图片缓存<br/>
 * 实现类: {@link MemoryImageCache}
 *
 */
public interface ImageCache {

    /**
     * 获取图片
     */
    public Bitmap get(ImageRequest request);

    /**
     * 放入缓存
     */
    public void put(ImageRequest request, Bitmap bitmap);

}
