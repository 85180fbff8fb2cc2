/*
 * Counts onStart calls against onStop calls on each instance, and sets a background flag when the
 * count falls below one.
 */
package com.eldeza;

import android.app.Activity;

public class baseActivity extends Activity {
	private int mInBackgroud = 0;
	private boolean isInbackgroud = false;

	@Override
	protected void onStart() {
		mInBackgroud++;

		if (isInbackgroud == true && mInBackgroud == 1) {
			isInbackgroud = false;
		}


		super.onStart();
	}

	@Override
	protected void onStop() {
		mInBackgroud--;
		if (mInBackgroud < 1) {
			isInbackgroud = true;
		}
		super.onStop();
	}

}
