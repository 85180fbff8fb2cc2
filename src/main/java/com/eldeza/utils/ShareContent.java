/*
 * Holds the app ids and secrets for the WeChat and QQ platforms, and opens the share panel. A
 * finished share is reported to the user with a toast.
 */
package com.eldeza.utils;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享 and the app's keys on the sign-in/share platforms.
 */
public class ShareContent {

	// 微信
	public static final String appId = "wx0000000000000000";
	public static final String appSecret = "00000000000000000000000000000000";
	// QQ
	public static final String qqid = "1100000000";
	public static final String qqSecret = "0000000000000000";

	/** Opens the share panel with the title, text and link, and tells how it went. */
	public static void shareContent(String title, String text, String url, final Activity activity) {
		// The descriptor string selects the social service instance. Title, text and link are set
		// on it before openShare reads them.
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		controller.setShareTitle(title);
		controller.setShareContent(text);
		controller.setTargetUrl(url);
		controller.openShare(activity, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				// Only status 200 counts as a success. Any other status is shown as cancelled.
				ToastUtil.Toast(activity, status == 200 ? "分享成功" : "分享取消");
			}
		});
	}
}
