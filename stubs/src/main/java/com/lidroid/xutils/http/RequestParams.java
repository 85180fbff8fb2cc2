// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the headers and the
// multipart form fields (text and files) of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** One form field: a text value, or a file with its content type. */
	public static class Part {
		public final String name;
		public final String value;
		public final File file;
		public final String mimeType;

		Part(String name, String value, File file, String mimeType) {
			this.name = name;
			this.value = value;
			this.file = file;
			this.mimeType = mimeType;
		}
	}

	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<Part> bodyParts = new ArrayList<Part>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		// Text fields are always sent as multipart form data here; xUtils sends them URL-encoded
		// unless a file is added.
		bodyParts.add(new Part(name, value, null, null));
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, "application/octet-stream");
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		bodyParts.add(new Part(name, null, file, mimeType));
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	public List<Part> getBodyParts() {
		return bodyParts;
	}
}
