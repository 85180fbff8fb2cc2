/*
 * Loads one image request; the shown implementations report through loadImageEvent.
 */
package cn.udesk.imageloader.loader;

import cn.udesk.imageloader.request.ImageRequest;

/**
 * 按 url 的 scheme 选出的加载器
 */
public interface Loader {
	void loadImage(ImageRequest request);
}
