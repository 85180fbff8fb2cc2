/*
 * Serves an image request from the configured cache. On a miss it reads the whole stream from the
 * subclass's open, decodes it through the config's downloader field and caches any bitmap. It then
 * fires loadImageEvent with the request and the bitmap or null. Everything runs on the calling
 * thread.
 */
package cn.udesk.imageloader.loader;

import android.graphics.Bitmap;

import cn.udesk.callback.CallbackHub;
import cn.udesk.imageloader.cache.ImageCache;
import cn.udesk.imageloader.config.ImageLoaderConfig;
import cn.udesk.imageloader.core.ImageLoader2;
import cn.udesk.imageloader.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 先查缓存，没有再读取并解码、放入缓存，最后通知 loadImageEvent
 */
public abstract class AbsLoader implements Loader {

	@Override
	public void loadImage(ImageRequest request) {
		ImageLoaderConfig config = ImageLoader2.getInstance().getConfig();
		ImageCache cache = config.cache;
		Bitmap bitmap = cache.get(request);
		if (bitmap == null) {
			byte[] data = null;
			try {
				// A read failure leaves data null, and listeners still receive a null bitmap
				// instead of an exception.
				data = readAll(open(request.url));
			} catch (IOException e) {
			}
			if (data != null) {
				bitmap = config.downloader.decode(data, request.size);
			}
			if (bitmap != null) {
				cache.put(request, bitmap);
			}
		}
		CallbackHub.getInstance().loadImageEvent.call(request, bitmap);
	}

	protected abstract InputStream open(String url) throws IOException;

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Bytes pile up in memory; the stream is closed in finally even when a read throws.
			while ((n = in.read(buffer)) > 0) {
				bos.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}
}
