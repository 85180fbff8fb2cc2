/*
 * Shows the agreement page bundled in the app's assets in a WebView, and removes and destroys that
 * WebView when the screen is destroyed.
 */
package com.eldeza;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.eldeza.hbguard.R;

public class UserAgreementActivity extends Activity {
	private WebView web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		web = (WebView) findViewById(R.id.user_agreement_web_view);
		web.loadUrl("file:///android_asset/user_argement.html");
	}
	
	@Override
	protected void onDestroy() {
		web.removeAllViews();
		web.destroy();
		web=null;
		super.onDestroy();
	}
}
