/*
 * Builds the Universal Image Loader display options that image views share.
 */
package com.eldeza.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载默认选项
 */
public class ImageOptHelper {

	/** Images are kept in the memory and disk caches and decoded in RGB_565 to save memory. */
	public static DisplayImageOptions getImgOptions() {
		// considerExifParams makes the loader follow the photo's EXIF orientation. A new options
		// object is built on each call.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
