// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a plain
// sign-in/share service that lets the app run; the platform apps answer sign-ins through activity
// results, and its own share board reports shares.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private final String descriptor;
	private final Handler main = new Handler(Looper.getMainLooper());
	private String shareTitle = "";
	private String shareText = "";
	private String shareUrl = "";

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Signs in on the platform through its registered handler. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		UMSsoHandler handler = getConfig().getSsoHandler(platform);
		if (handler == null || !(context instanceof Activity)) {
			listener.onError(new SocializeException("no handler for " + platform), platform);
			return;
		}
		handler.authorize((Activity) context, listener);
	}

	/** The profile the platform gave at sign-in, as a map (status 200), or 40000 and null when not signed in. */
	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		final Bundle values = getConfig().getAuthorisation(platform);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onComplete(40000, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				for (String key : values.keySet()) {
					info.put(key, values.get(key));
				}
				listener.onComplete(200, info);
			}
		});
	}

	/** Forgets the platform's sign-in. */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		getConfig().removeAuthorisation(platform);
		listener.onComplete(200, new SocializeEntity(descriptor));
	}

	public void setShareTitle(String title) {
		shareTitle = title;
	}

	public void setShareContent(String text) {
		shareText = text;
	}

	public void setTargetUrl(String url) {
		shareUrl = url;
	}

	/**
	 * Opens the share board (the platforms and a cancel button). Picking a platform hands the
	 * title, text and link to the system's share panel and reports 200; cancelling reports 40000.
	 */
	public void openShare(final Activity activity, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		final SocializeEntity entity = new SocializeEntity(descriptor);
		final String[] platforms = { "微信", "QQ", "新浪微博" };
		new AlertDialog.Builder(activity).setTitle(shareTitle)
				.setItems(platforms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
								.putExtra(Intent.EXTRA_SUBJECT, shareTitle)
								.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + shareUrl);
						activity.startActivity(Intent.createChooser(send, platforms[which]));
						listener.onComplete(200, entity);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onComplete(40000, entity);
					}
				}).show();
	}
}
