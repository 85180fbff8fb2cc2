// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a plain
// sign-in/share service that lets the app run; the platform apps answer through activity results.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

/**
 * One platform's sign-in. authorize asks the platform's app (ACTION_AUTHORIZE) for a result under
 * this handler's request code; the activity hands the result to authorizeCallBack, whose extras
 * (uid, token and the user's profile) complete the sign-in.
 */
public abstract class UMSsoHandler {

	public static final String ACTION_AUTHORIZE = "com.umeng.socialize.action.AUTHORIZE";
	public static final String EXTRA_PLATFORM = "platform";

	private UMAuthListener listener;

	public abstract SHARE_MEDIA getPlatform();

	public abstract int getRequestCode();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorize(Activity activity, UMAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_AUTHORIZE).putExtra(EXTRA_PLATFORM, getPlatform().name());
		try {
			startAuthorize(activity, intent);
		} catch (ActivityNotFoundException e) {
			this.listener = null;
			listener.onError(new SocializeException(getPlatform() + " is not installed"), getPlatform());
		}
	}

	protected void startAuthorize(Activity activity, Intent intent) {
		activity.startActivityForResult(intent, getRequestCode());
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		UMAuthListener waiting = listener;
		listener = null;
		if (waiting == null || requestCode != getRequestCode()) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			waiting.onCancel(getPlatform());
		} else if (data == null || data.getStringExtra("uid") == null) {
			waiting.onError(new SocializeException("no uid in the authorisation"), getPlatform());
		} else {
			Bundle values = new Bundle(data.getExtras());
			SocializeConfig.getSocializeConfig().putAuthorisation(getPlatform(), values);
			waiting.onComplete(values, getPlatform());
		}
	}
}
