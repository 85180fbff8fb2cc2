/*
 * Maps a URL scheme to the loader that handles it: http and https share one UrlLoader, and file
 * uses LocalLoader.
 */
package cn.udesk.imageloader.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * scheme 到加载器的映射
 */
public class DownloaderManager {

	private static DownloaderManager instance;

	private final Map<String, Loader> loaders = new HashMap<String, Loader>();
	private final Loader nullLoader = new NullLoader();

	private DownloaderManager() {
		Loader url = new UrlLoader();
		loaders.put("http", url);
		loaders.put("https", url);
		loaders.put("file", new LocalLoader());
	}

	public static synchronized DownloaderManager getInstance() {
		if (instance == null) {
			instance = new DownloaderManager();
		}
		return instance;
	}

	public Loader getLoader(String scheme) {
		Loader loader = loaders.get(scheme);
		// Unknown or null schemes get the NullLoader, so callers never receive null.
		return loader != null ? loader : nullLoader;
	}
}
