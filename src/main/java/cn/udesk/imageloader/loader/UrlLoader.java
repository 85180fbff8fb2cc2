/*
 * Opens an HTTP or HTTPS stream for AbsLoader, which reads and closes it.
 */
package cn.udesk.imageloader.loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http/https 图片
 */
public class UrlLoader extends AbsLoader {

	@Override
	protected InputStream open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each give up after 15 seconds with an IOException, which AbsLoader
		// turns into a null bitmap.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn.getInputStream();
	}
}
