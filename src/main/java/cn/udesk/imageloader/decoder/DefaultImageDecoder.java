/*
 * Decodes image bytes into a bitmap, reading the bounds first when a target size is known and
 * halving while both sides stay at least the target.
 */
package cn.udesk.imageloader.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.udesk.imageloader.config.ImageSize2;

/**
 * 按目标尺寸取采样率解码；尺寸未定（-1）时按原图解码
 */
public class DefaultImageDecoder implements ImageDecoder {

	@Override
	public Bitmap decode(byte[] data, ImageSize2 size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null && size.width > 0 && size.height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Example: a 1000x800 image for 200x200 steps to sample 2, then 4; at 8 the width of
			// 125 is below 200, so 4 is used, giving 250x200.
			while (options.outWidth / (sample * 2) >= size.width && options.outHeight / (sample * 2) >= size.height) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
