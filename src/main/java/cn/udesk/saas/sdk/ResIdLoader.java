/*
 * Looks up resource ids by name and type through Resources.getIdentifier, against the package of
 * the context captured by the first call.
 */
package cn.udesk.saas.sdk;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称查找资源 id，找不到时返回 0
 */
public class ResIdLoader {

	private static ResIdLoader instance;

	private Resources resources;
	private String packageName;

	private ResIdLoader(Context context) {
		// The application context is preferred so the singleton does not hold an Activity; the
		// given context is the fallback when none is returned.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		resources = app.getResources();
		packageName = app.getPackageName();
	}

	/**
	 * Only the first caller's context counts; later contexts are ignored because the instance is
	 * never replaced.
	 */
	public static synchronized ResIdLoader getResIdLoaderInstance(Context context) {
		if (instance == null) {
			instance = new ResIdLoader(context);
		}
		return instance;
	}

	private int find(String name, String type) {
		return resources.getIdentifier(name, type, packageName);
	}

	public int getResIdID(String name) {
		return find(name, "id");
	}

	public int getResLayoutID(String name) {
		return find(name, "layout");
	}

	public int getResStringID(String name) {
		return find(name, "string");
	}

	public int getResDrawableID(String name) {
		return find(name, "drawable");
	}

	public int getResColorID(String name) {
		return find(name, "color");
	}

	public int getResDimenID(String name) {
		return find(name, "dimen");
	}
}
