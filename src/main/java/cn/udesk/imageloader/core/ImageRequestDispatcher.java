/*
 * Worker thread that takes requests from the shared blocking queue and skips canceled ones. It
 * passes each remaining request to the loader that DownloaderManager returns for the URL's scheme.
 * It loops until interrupted, and an interrupt while blocked in take ends the loop through the
 * catch.
 */
package cn.udesk.imageloader.core;

import android.util.Log;

import cn.udesk.imageloader.loader.DownloaderManager;
import cn.udesk.imageloader.request.ImageRequest;
import cn.udesk.saas.sdk.UdeskConstants;

import java.util.concurrent.BlockingQueue;

/**
 * 图片加载调度器
 * 
 * @see RequestQueue2
 * 
 */
final class ImageRequestDispatcher extends Thread {

	private BlockingQueue queue;

	public ImageRequestDispatcher(BlockingQueue queue) {
		this.queue = queue;
	}

	@Override
	public void run() {

		try {
			while (!this.isInterrupted()) {
				ImageRequest request = (ImageRequest) queue.take();
				if (request.canceled)
					continue; // 如果任务已经被取消
				// 调度
				String scheme = getScheme(request.url);
				DownloaderManager.getInstance().getLoader(scheme).loadImage(request);
			}

		} catch (InterruptedException e) {
			if(UdeskConstants.isDebugMode){
				Log.i("", "### 请求分发器退出");
			}
			
		}
	}

	/**
	 * 获取图片url的scheme
	 * 
	 * @param url
	 *            uri形式的字符串
	 */
	private String getScheme(String url) {
		String scheme;
		if (url.contains("://")) {
			scheme = url.split("://")[0];
		} else {
			if(UdeskConstants.isDebugMode){
				Log.e(getName(), "### wrong scheme, image uri is : " + url);
			}
			scheme = "";
		}
		return scheme;
	}
}
