/*
 * Full-screen alert shown when a medication alarm fires. It shows the current time, loops a ring
 * and a vibration pattern from onCreate, and stops both in onDestroy. The close button only
 * finishes the activity, and teardown does the rest.
 */
package com.eldeza.hbguard;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldeza.utils.DateUtils;

/**
 * 吃药提醒: shown when a medication alarm goes off; rings and vibrates until dismissed.
 */
public class AlarmActivity extends Activity {

	private MediaPlayer player;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm);
		((TextView) findViewById(R.id.alarm_time)).setText(DateUtils.getCurrentDate("HH:mm"));
		findViewById(R.id.alarm_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		player = MediaPlayer.create(this, R.raw.shake_sound);
		// MediaPlayer.create returns null when the sound cannot be prepared, and the screen then
		// stays silent.
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Waits 500 ms, vibrates for 1000 ms, and repeat index 0 starts the pattern over, so
			// it runs until cancel.
			vibrator.vibrate(new long[] { 500, 1000 }, 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Release frees the player, and nulling it keeps a second pass from touching a released
		// player.
		if (player != null) {
			player.release();
			player = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		super.onDestroy();
	}
}
