/*
 * Opens the path part of a file URI; a missing file throws, and AbsLoader reports null.
 */
package cn.udesk.imageloader.loader;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地文件图片（file://）
 */
public class LocalLoader extends AbsLoader {

	@Override
	protected InputStream open(String url) throws IOException {
		return new FileInputStream(Uri.parse(url).getPath());
	}
}
