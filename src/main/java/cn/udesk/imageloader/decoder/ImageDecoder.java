/*
 * Turns encoded image bytes into a bitmap scaled toward a requested size.
 */
package cn.udesk.imageloader.decoder;

import android.graphics.Bitmap;

import cn.udesk.imageloader.config.ImageSize2;

/**
 * 把图片数据解码成 bitmap
 */
public interface ImageDecoder {
	Bitmap decode(byte[] data, ImageSize2 size);
}
