// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a plain
// sign-in/share service that lets the app run; the platform apps answer through activity results.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * WeChat starts this with its answer: "errcode" 0 and the user's uid and profile when the user
 * agreed. The answer goes to the waiting WeChat handler, then the activity closes.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		UMSsoHandler handler = SocializeConfig.getSocializeConfig().getSsoHandler(UMWXHandler.REQUEST_CODE);
		if (handler != null) {
			int result = intent.getIntExtra("errcode", -2) == 0 ? RESULT_OK : RESULT_CANCELED;
			handler.authorizeCallBack(UMWXHandler.REQUEST_CODE, result, intent);
		}
		finish();
	}
}
