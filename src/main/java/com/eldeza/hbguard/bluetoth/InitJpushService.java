/*
 * IntentService that, for each intent it handles, calls FristRequest.initJpshRequset with the
 * application on the service's worker thread, then logs when the service is destroyed.
 */
package com.eldeza.hbguard.bluetoth;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.eldeza.net.FristRequest;

public class InitJpushService extends IntentService {

	public InitJpushService() {
		// The string passed to super names the worker thread.
		super("com.eldeza.hbguard.bluetoth.InitJpushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		FristRequest.initJpshRequset(getApplication());
	}
	@Override
	public void onDestroy() {
		Log.i("volley_test", "jPush--destroy");
		super.onDestroy();
	}

}
