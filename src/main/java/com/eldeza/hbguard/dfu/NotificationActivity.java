/*
 * Opened by tapping the firmware-update notification. When nothing of the app is below it, it
 * starts FlashActivity in a new task and passes on the notification's extras. Either way it
 * finishes at once and never shows a screen of its own.
 */
package com.eldeza.hbguard.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldeza.FlashActivity;

/**
 * Target of the firmware-update notification: brings the app's running task back to the front,
 * or starts the app when it is no longer running, and finishes.
 */
public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The update screen is still below this one when this is not the task's root.
		if (isTaskRoot()) {
			Intent intent = new Intent(this, FlashActivity.class);
			// Needed because the new task starts from this activity, which is finishing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (getIntent().getExtras() != null) {
				// Extras are passed on only when present, so the launch screen can see what the
				// notification carried.
				intent.putExtras(getIntent().getExtras());
			}
			startActivity(intent);
		}
		finish();
	}
}
