// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: sends a request on a
// background thread over HttpURLConnection (a multipart/form-data body when there are form
// fields) and reports to the callback on the main looper.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final int connTimeout;

	public HttpUtils(int connTimeout) {
		// Used here only as the connect timeout, so a slow answer can block the read with no
		// limit; xUtils applies it as the socket timeout too.
		this.connTimeout = connTimeout;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, connTimeout, callBack);
		handler.start(EXECUTOR);
		return handler;
	}
}
