/*
 * Lazily created singleton that owns the request queue. init2 must run before any display call: it
 * stores the config, adopts its cache, fills in missing defaults and starts a RequestQueue2 with
 * the configured thread count. display wraps the view and URL in an ImageRequest, fills in the
 * config's default size and adds the request to the queue, where dispatcher threads load it. stop
 * interrupts those threads.
 */
package cn.udesk.imageloader.core;

import android.widget.ImageView;

import cn.udesk.imageloader.cache.ImageCache;
import cn.udesk.imageloader.cache.MemoryImageCache;
import cn.udesk.imageloader.config.ImageLoaderConfig;
import cn.udesk.imageloader.config.ImageSize2;
import cn.udesk.imageloader.decoder.DefaultImageDecoder;
import cn.udesk.imageloader.request.ImageRequest;

/**
 * 异步图片加载器
 */
public final class ImageLoader2 {

	/**
	 * 加载图片结果回调
	 */
	public interface DisplayListener {
	}

	// --------------------------------------成员变量---------------------------------

	private static ImageLoader2 instance;
	private volatile ImageCache cache = MemoryImageCache.getInstance();
	private ImageLoaderConfig config;
	private RequestQueue2 requestQueue;

	private ImageLoader2() {

	}

	/**
	 * 获取图片加载器的实例
	 */
	public static ImageLoader2 getInstance() {
		// The outer check skips the lock once the instance exists. The inner check stops two
		// threads that both passed the outer check from creating two instances.
		if (instance == null) {
			synchronized (ImageLoader2.class) {
				if (instance == null)
					instance = new ImageLoader2();
			}
		}
		return instance;
	}

	/**
	 * 对图片加载器进行初始化
	 * 
	 * @param config
	 */
	public void init2(ImageLoaderConfig config) {
		this.config = config;
		cache = this.config.cache;

		checkConfig();

		// Each call builds and starts a new RequestQueue2 and replaces the reference to the
		// previous one.
		requestQueue = new RequestQueue2(this.config.threadCount);
		requestQueue.start2();
	}

	/**
	 * 校验配置数据
	 */
	private void checkConfig() {

		if (config == null)
			throw new RuntimeException(
					"The config of SimpleImageLoader is Null, please call the init(ImageLoaderConfig config) method to initialize");
		if (config.downloader == null)
			config.downloader = new DefaultImageDecoder();
		// A null cache taken from the config falls back to the shared MemoryImageCache.
		if (cache == null)
			cache = MemoryImageCache.getInstance();
	}

	// --------------------------------------------提供外部请求调用的方法-----------------------------

	public void display(ImageView view, String url) {
		displayWithOptions(view, url, null, null);
	}

	public void displayWithOptions(ImageView view, String url,
			ImageSize2 size, DisplayListener listener) {
		ImageRequest request = new ImageRequest(view, url, size, listener);
		// A null size falls back to config.size, whose fields default to -1.
		if (request.size == null)
			request.size = config.size;
		// 添加到请求队列
		requestQueue.add(request);
	}

	// -----------------------------------getters methods-------------------------------
	public ImageLoaderConfig getConfig() {
		return config;
	}

	/**
	 * 停止ImageLoader的运行，退出所有线程
	 */
	public void stop() {
		if (requestQueue != null)
			requestQueue.stop();
	}
}
