/*
 * Gives paths under hbguard folders on external storage, creating each folder on first use. It
 * also captures views and windows as bitmaps and writes them as PNG. Images for upload are shrunk
 * by powers of two to fit UPLOAD_MAX_SIDE and saved as JPEG copies. Files and whole folders can be
 * deleted recursively, and the current time is formatted for logs.
 */
package com.eldeza.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File and screenshot helpers. Everything is kept under one app folder on external storage:
 * shared screenshots in "share", compressed upload copies (and the avatar) in "compress",
 * camera photos in "camera" and downloaded installers in "apk".
 */
public class DeUtils {

	/**
	 * The longest side, in pixels, that an upload copy may keep after sampling.
	 */
	private static final int UPLOAD_MAX_SIDE = 1080;

	private static String folder(String name) {
		// Every public path here is built from this, under FileUtils.getSdCardPath() plus
		// "/hbguard/".
		File dir = new File(FileUtils.getSdCardPath() + "/hbguard/" + name);
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so a path can be returned for a folder that
			// could not be created.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** A snapshot of the view as it is drawn now. */
	public static Bitmap getSmallBitmap(View view) {
		// A view not yet laid out has size 0, and createBitmap rejects 0, so at least 1×1 is used.
		int width = Math.max(view.getWidth(), 1);
		int height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A screenshot of the activity's whole window. */
	public static Bitmap getWindowBitMap(Activity activity) {
		return getSmallBitmap(activity.getWindow().getDecorView());
	}

	/**
	 * Saves the bitmap as a PNG in the share folder and returns its path; with recycle true the
	 * bitmap is recycled once written.
	 */
	public static String getFileUrl(Bitmap bitmap, boolean recycle) {
		// Names have one-second resolution, so two saves in the same second go to the same file.
		String path = folder("share") + "/share_" + DateUtils.getCurrentDate("yyyyMMddHHmmss") + ".png";
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (recycle) {
			// Only recycle when the caller no longer draws the bitmap.
			bitmap.recycle();
		}
		return path;
	}

	/**
	 * Writes a JPEG copy of the image, scaled down to at most UPLOAD_MAX_SIDE pixels a side, into
	 * the compress folder and returns its path (the source path when it cannot be decoded).
	 */
	public static String getCacheUrl(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// The sample doubles until the longest side fits. For 4000×3000: 4000 is over 1080, then
		// 2000 is still over, then 1000 fits, so the sample is 4 and the decode is about 1000×750.
		// A file that cannot be read gives -1 sides and keeps the sample at 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > UPLOAD_MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			// Undecodable input falls back to the original path, so callers always get something
			// to upload.
			return srcPath;
		}
		// The extension is stripped and a nanoTime suffix added, so "photo.png" becomes
		// "photo_<nanos>.jpg" and repeated copies of one file do not overwrite each other.
		String path = getCompressImageName() + "/" + new File(srcPath).getName().replaceAll("\\.\\w+$", "")
				+ "_" + System.nanoTime() + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the bitmap is not recycled, and the original path is returned.
			return srcPath;
		}
		bitmap.recycle();
		return path;
	}

	/** The folder of compressed upload copies, deleted once an upload is done. */
	public static String getCompressImageName() {
		return folder("compress");
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		// Children are deleted first, since File.delete only removes an empty folder. A null
		// listFiles result skips straight to deleting the folder itself.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/** A new path for a camera photo. */
	public static String getCameraName() {
		return folder("camera") + "/IMG_" + DateUtils.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
	}

	/** The path the cropped avatar is written to before it is uploaded. */
	public static String getCacheName() {
		// A fixed name, so each new avatar overwrites the last one in the compress folder.
		// Deleting that folder after an upload also removes it.
		return getCompressImageName() + "/header.png";
	}

	/** The folder a downloaded installer is saved in. */
	public static String getApkFileName() {
		return folder("apk");
	}

	/**
	 * Log timestamp to the second, in a fixed Chinese locale.
	 */
	public static String getSystime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * Time of day with milliseconds, for fine-grained logs.
	 */
	public static String getSSystime() {
		return new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date());
	}

	/** Scrolls so that the bottom of inner is in view. */
	public static void scrollToBottom(final ScrollView scroll, final View inner) {
		// Posted so the measured heights are read after the pending layout pass.
		scroll.post(new Runnable() {
			@Override
			public void run() {
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				// When the content is shorter than the ScrollView, the offset is negative and is
				// clamped to 0.
				scroll.scrollTo(0, Math.max(offset, 0));
			}
		});
	}
}
