// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one request in flight.
// It runs on a background thread over HttpURLConnection (so the JVM's proxy settings apply),
// writes the form fields as multipart/form-data, and posts every callback to the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executor;

public class HttpHandler<T> implements Runnable {

	private static final String LINE_END = "\r\n";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final int connTimeout;
	private final RequestCallBack<T> callBack;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			int connTimeout, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params != null ? params : new RequestParams();
		this.connTimeout = connTimeout;
		this.callBack = callBack;
	}

	public void start(Executor executor) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		executor.execute(this);
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(connTimeout);
			connection.setRequestMethod(method.name());
			for (String[] header : params.getHeaders()) {
				connection.setRequestProperty(header[0], header[1]);
			}
			List<RequestParams.Part> parts = params.getBodyParts();
			if (!parts.isEmpty()) {
				writeMultipart(connection, parts);
			}
			final int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			final String body = in == null ? "" : readAll(in, connection.getContentLength());
			if (status >= 300) {
				final String message = status + " " + connection.getResponseMessage();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// On an error status, msg is the response body here, while xUtils passes
						// the error's message.
						callBack.onFailure(new HttpException(status, message, null), body);
					}
				});
				return;
			}
			@SuppressWarnings("unchecked")
			final T result = (T) body;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>(status, result));
				}
			});
		} catch (final IOException e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(0, e.toString(), e), e.toString());
				}
			});
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void writeMultipart(HttpURLConnection connection, List<RequestParams.Part> parts)
			throws IOException {
		String boundary = "----xutils-stand-in-" + Long.toHexString(System.nanoTime());
		long total = 0;
		// Each part's head (and text value) is built first, so the full length is known for
		// fixed-length streaming and the progress reports.
		byte[][] heads = new byte[parts.size()][];
		for (int i = 0; i < parts.size(); i++) {
			RequestParams.Part part = parts.get(i);
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
			if (part.file != null) {
				sb.append("; filename=\"").append(part.file.getName()).append('"').append(LINE_END);
				sb.append("Content-Type: ").append(part.mimeType).append(LINE_END);
				sb.append(LINE_END);
				total += part.file.length();
			} else {
				sb.append(LINE_END).append(LINE_END);
				sb.append(part.value == null ? "" : part.value);
			}
			heads[i] = sb.toString().getBytes(StandardCharsets.UTF_8);
			total += heads[i].length + LINE_END.length();
		}
		byte[] tail = ("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8);
		total += tail.length;

		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setFixedLengthStreamingMode(total);
		OutputStream out = connection.getOutputStream();
		long sent = 0;
		byte[] buffer = new byte[8192];
		for (int i = 0; i < parts.size(); i++) {
			out.write(heads[i]);
			sent += heads[i].length;
			RequestParams.Part part = parts.get(i);
			if (part.file != null) {
				InputStream in = new FileInputStream(part.file);
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						sent += n;
						reportLoading(total, sent, true);
					}
				} finally {
					in.close();
				}
			}
			out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
			sent += LINE_END.length();
		}
		out.write(tail);
		sent += tail.length;
		out.close();
		reportLoading(total, sent, true);
	}

	private String readAll(InputStream in, long total) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		try {
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		reportLoading(total < 0 ? body.size() : total, body.size(), false);
		return new String(body.toByteArray(), StandardCharsets.UTF_8);
	}

	private void reportLoading(final long total, final long current, final boolean isUploading) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}
}
