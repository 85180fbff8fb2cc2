/*
 * Fetches an image URL on an AsyncTask background thread into a file named from the URL's MD5,
 * then decodes a reduced copy and writes it as a JPEG thumbnail. The result path, or null on any
 * failure, comes back in onPostExecute on the main thread, which turns it into the message for
 * uiHandler. The same URL always maps to the same two files, so a repeat download overwrites them.
 */
package cn.udesk.saas.sdk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import cn.udesk.saas.sdk.util.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载收到的图片为 <md5>_download.jpg，并生成 <md5>_thumbnail.jpg。
 * 成功时向 uiHandler 发 10019（obj 为缩略图路径），失败时发 10020。
 */
class DownloadTask extends AsyncTask<Void, Void, String> {

	private final String url;
	private final Handler uiHandler;
	private final int thumbnailSize;

	DownloadTask(Context context, String url, Handler uiHandler) {
		this.url = url;
		this.uiHandler = uiHandler;
		// 100 density-independent pixels in physical pixels: density 2.0 gives 200.
		this.thumbnailSize = (int) (context.getResources().getDisplayMetrics().density * 100.0F);
	}

	public void stopDownload() {
		// Interrupts a running doInBackground; AsyncTask then calls onCancelled instead of
		// onPostExecute, so no message is sent.
		cancel(true);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String name = FileUtils2.getMd5(url.getBytes("UTF-8"));
			File download = FileUtils2.getImageFile(name + "_download.jpg");
			File thumbnail = FileUtils2.getImageFile(name + "_thumbnail.jpg");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(download);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				if (isCancelled()) {
					break;
				}
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(download.getPath(), options);
			// Divides the longer side by the thumbnail size: a 1600x1200 image with size 200 gets
			// sample 8 and decodes to 200x150. Images smaller than the size keep sample 1.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / thumbnailSize);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(download.getPath(), options);
			if (bitmap == null) {
				return null;
			}
			OutputStream thumbOut = new FileOutputStream(thumbnail);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, thumbOut);
			thumbOut.close();
			bitmap.recycle();
			return thumbnail.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String thumbnailPath) {
		if (thumbnailPath != null) {
			uiHandler.obtainMessage(10019, thumbnailPath).sendToTarget();
		} else {
			uiHandler.sendEmptyMessage(10020);
		}
	}
}
