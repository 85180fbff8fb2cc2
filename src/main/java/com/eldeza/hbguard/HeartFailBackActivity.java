/*
 * Bare activity whose onCreate only calls the base implementation and sets no content view.
 */
package com.eldeza.hbguard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HeartFailBackActivity extends Activity{
	private TextView tvBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
