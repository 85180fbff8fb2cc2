/*
 * Downloads one image URL on a background thread and stores the decoded bitmap in the shared
 * memory cache under that same URL. On the main thread, a successful load then fires the
 * commodity-image event so the views can redraw from the cache.
 */
package cn.udesk.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.udesk.callback.CallbackHub;
import cn.udesk.imageloader.cache.MemoryImageCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载商品缩略图放入内存缓存，完成后通知 commodityImgEvent
 */
public class ImageLoadTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... urls) {
		try {
			// Only the first argument is used. It is both the download URL and the cache key.
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream returns null for data that is not an image, and nothing is cached in
			// that case.
			if (bitmap == null) {
				return false;
			}
			MemoryImageCache.getInstance().putBitmap(urls[0], bitmap);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		// 只在下载成功时刷新，失败时刷新会再次发起下载
		if (loaded) {
			CallbackHub.getInstance().commodityImgEvent.call(loaded);
		}
	}
}
