/*
 * Collects small static helpers: MD5 request signing, file digests, image and audio paths under
 * external storage, file copying and one preference write. prepareArticle and release must be
 * called in pairs around the help screens. They share one synchronized flag, so the image loader
 * is set up once per pairing instead of on every article.
 */
package cn.udesk.saas.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import cn.udesk.imageloader.config.ImageLoaderConfig;
import cn.udesk.imageloader.core.ImageLoader2;
import cn.udesk.saas.sdk.UdeskConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 签名、摘要、图片与录音文件目录、偏好设置
 */
public class FileUtils2 {

	/**
	 * Guarded by the class lock through the two synchronized methods. It is true between a
	 * prepareArticle and the next release.
	 */
	private static boolean imageLoaderRunning = false;

	/**
	 * 请求签名：字符串的 MD5（小写十六进制）
	 */
	public static String sign(String str) {
		try {
			// Bytes are always taken as UTF-8 so the digest matches across devices. If encoding
			// fails, "" is returned instead of throwing.
			return getMd5(str.getBytes("UTF-8"));
		} catch (IOException e) {
			return "";
		}
	}

	public static String signWithScope(String appKey, String scope) {
		// The signed text is "scope=<scope>&<appKey>". For scope "s" and key "k", the MD5 is taken
		// over "scope=s&k".
		return sign("scope=" + scope + "&" + appKey);
	}

	public static void savePreference(Context context, String key, String value) {
		// apply writes to disk in the background, so the value can be read back at once but may be
		// lost if the process dies right away.
		context.getApplicationContext().getSharedPreferences(UdeskConstants.PREF_FILE_NAME, Context.MODE_PRIVATE)
				.edit().putString(key, value).apply();
	}

	public static String getMd5(byte[] data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(data));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads the file in 8 KB chunks so large files are never held in memory. A missing or
	 * unreadable file gives "".
	 */
	public static String getFileMd5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return "";
		} finally {
			close(in);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff stops sign extension, so byte -1 prints as "ff" and not as a
			// negative number. Each byte always gives two characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static File dir(String name) {
		// Resolves to <external storage>/udesk/<name>. mkdirs runs on every call and its result is
		// ignored, so the directory is recreated if it was deleted.
		File dir = new File(Environment.getExternalStorageDirectory(), "udesk" + File.separator + name);
		dir.mkdirs();
		return dir;
	}

	public static File getImageFile(String name) {
		return new File(dir("images"), name);
	}

	public static Uri createPhotoUri() {
		// The millisecond timestamp keeps names unique between shots, for example
		// "1700000000000_camera.jpg" under udesk/images.
		return Uri.fromFile(getImageFile(System.currentTimeMillis() + "_camera.jpg"));
	}

	public static String createRecordFilePath() {
		return new File(dir("audio"), System.currentTimeMillis() + ".aac").getPath();
	}

	public static boolean copyFile(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// The parent is created so a copy into a new folder does not fail. An existing dst is
			// overwritten.
			if (dst.getParentFile() != null) {
				dst.getParentFile().mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Returns true only after the whole source has been written. Any IOException,
			// including a missing src, gives false. Both streams are closed in every case.
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Close errors are swallowed because the result has already been decided by then.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 加载文章前确保图片加载器在运行
	 */
	public static synchronized void prepareArticle() {
		// Without the flag, each article would call init2 again on the shared ImageLoader2
		// instance.
		if (!imageLoaderRunning) {
			ImageLoader2.getInstance().init2(new ImageLoaderConfig());
			imageLoaderRunning = true;
		}
	}

	/**
	 * 离开帮助中心时停止图片加载线程
	 */
	public static synchronized void release() {
		ImageLoader2.getInstance().stop();
		// Clearing the flag makes the next prepareArticle initialise the loader again after it was
		// stopped.
		imageLoaderRunning = false;
	}

	/**
	 * Empty subclass that makes the store's static methods reachable as FileUtils2.CustomerStore.
	 */
	public static class CustomerStore extends cn.udesk.saas.sdk.util.store.CustomerStore {
	}

	public static class SdCardUtils {
		public static boolean isAvailable() {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}
	}
}
