/*
 * Confirmation screen opened after an interrupted breathing session. It adds itself to
 * MyApplication's activity list and titles the bar from the optional "title" extra, falling back
 * to 呼吸训练. The back arrow and both buttons call start, which only finishes the screen.
 */
package com.eldeza.hbguard.breathe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.view.UserBar;

public class BreatheSuspendActivity extends Activity implements
		View.OnClickListener {
	private UserBar userBar;
	private Bundle bundle;
	private TextView tvCencel, tvSubmit;
	private Context mContext;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breathe_suspend);
		MyApplication.getInstance();
        MyApplication.addActivity(this);
		mContext = this;
		bundle = this.getIntent().getExtras();
		if (bundle!= null) {
			title = bundle.getString("title");
		} 
		initView();
	}

	private void initView() {
		userBar = (UserBar) this.findViewById(R.id.bar_suspend);
		userBar.SetTitleBar();
		userBar.SetUserTitle("呼吸训练");
		// The extra replaces the default title only when it is present.
		if (title != null) {
			userBar.SetUserTitle(title);
		}
		// 左上角返回
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			@Override
			public void onclick() {
				BreatheSuspendActivity.this.start();
			}
		});
		tvCencel = (TextView) this.findViewById(R.id.tv_suspendcancel);
		tvSubmit = (TextView) this.findViewById(R.id.tv_suspendsubmit);
		tvCencel.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Cancel and submit behave the same: both just close this screen.
		case R.id.tv_suspendcancel:
			BreatheSuspendActivity.this.start();
			break;
		case R.id.tv_suspendsubmit:
			BreatheSuspendActivity.this.start();
			break;
		}
	}

	public void start() {
		this.finish();
	}

}
