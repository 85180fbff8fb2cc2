/*
 * Wraps HttpURLConnection for the service API: a GET that returns the body, and a JSON POST that
 * fills an ApiResult. It also builds signed URLs from the session's domain and appKey. Signing
 * runs through FileUtils2.sign. Both requests time out after 15 s, disconnect when done, and
 * report failure through a return value or fields instead of exceptions.
 */
package cn.udesk.saas.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.UdeskService;
import cn.udesk.saas.sdk.activity.ApiResult;
import cn.udesk.saas.sdk.activity.SdkSession;
import cn.udesk.task2.TaskLauncher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * udesk 接口的 HTTP 访问
 */
public class HttpUtil {

	private static final int TIMEOUT = 15000;

	/**
	 * GET，返回响应体；失败时返回 ""
	 */
	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any non-2xx status gives "", just like a network error, so callers cannot tell an
			// empty body from a failure.
			if (conn.getResponseCode() / 100 != 2) {
				return "";
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST 一个 JSON 体，结果写入 out
	 */
	public static void post(String url, String jsonBody, ApiResult out) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The stream is closed before getResponseCode, because reading the status is what
			// finishes and sends the request.
			OutputStream os = conn.getOutputStream();
			os.write(jsonBody.getBytes("UTF-8"));
			os.close();
			// The code is always recorded. result then holds the success body, or the server's
			// error body if one exists.
			out.code = conn.getResponseCode();
			if (out.code >= 200 && out.code < 300) {
				out.result = read(conn.getInputStream());
			} else {
				out.errorType = UdeskConstants.UdeskError.ERROR_TYPE_SERVER;
				out.error = conn.getResponseMessage();
				if (conn.getErrorStream() != null) {
					out.result = read(conn.getErrorStream());
				}
			}
		} catch (IOException e) {
			// Network errors leave code at whatever value it already had and put the exception
			// text in error.
			out.errorType = UdeskConstants.UdeskError.ERROR_TYPE_NETWORK;
			out.error = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at end of stream, which ends the loop. The bytes are collected first and
		// decoded once, so a multi-byte UTF-8 character split across two 4096-byte reads is not
		// broken.
		while ((n = in.read(buffer)) > 0) {
			bos.write(buffer, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}

	private static String base(String apiPath) {
		String domain = SdkSession.getInstance().getDomain();
		if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
			domain = "http://" + domain;
		}
		return domain + apiPath;
	}

	/**
	 * 地址加上参数与签名（参数串加 appKey 的签名）
	 */
	public static String buildUrlWithParams(String apiPath, Map params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (query.length() > 0) {
					query.append('&');
				}
				// Only values are URL-encoded. Keys go in raw, and the order follows the map's
				// iteration order, which the signature depends on.
				query.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
		}
		// The signature covers the exact query string plus "&" and the appKey. For {a=1} with key
		// K, it signs "a=1&K" and returns base?a=1&sign=<md5>. An empty map signs "&K".
		String sign = FileUtils2.sign(query + "&" + SdkSession.getInstance().getAppKey());
		return base(apiPath) + "?" + query + "&sign=" + sign;
	}

	public static String buildUrl(String apiPath) {
		// With no parameters, only the appKey itself is signed.
		return base(apiPath) + "?sign=" + FileUtils2.sign(SdkSession.getInstance().getAppKey());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 设备信息尚未上传成功（偏好 de 为 false）时上传
	 */
	public static void uploadDeviceInfo(Context context) {
		if (context == null) {
			return;
		}
		// MODE_MULTI_PROCESS makes the flag be reread from disk, so a write from another process,
		// such as the upload service, is seen here.
		boolean uploaded = context.getApplicationContext()
				.getSharedPreferences(UdeskConstants.PREF_FILE_NAME, Context.MODE_MULTI_PROCESS)
				.getBoolean(UdeskConstants.PREF_DEVICE, false);
		if (!uploaded) {
			TaskLauncher.startService(context);
		}
	}

	/**
	 * 确保图片加载器与任务线程在运行
	 */
	public static void prepare(Context context) {
		// The image loader is started before the worker thread. Both calls can be repeated, and
		// prepareArticle does nothing if the loader is already running.
		FileUtils2.prepareArticle();
		UdeskService.getService().startWorkerThread();
	}
}
