// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a plain
// sign-in/share service that lets the app run; the platform apps answer through activity results.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * WeChat answers not with an activity result but by starting the app's wxapi.WXEntryActivity
 * (a WXCallbackActivity), which hands the answer on to this handler.
 */
public class UMWXHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5669;
	private final String appId;

	/**
	 * context and appSecret are ignored in this stub; Umeng's handler uses the secret to get
	 * WeChat's access token.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.WEIXIN;
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}

	@Override
	protected void startAuthorize(Activity activity, Intent intent) {
		activity.startActivity(intent.putExtra("appid", appId)
				.putExtra("callback", activity.getPackageName() + ".wxapi.WXEntryActivity"));
	}
}
