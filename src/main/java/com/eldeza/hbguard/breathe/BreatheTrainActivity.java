/*
 * Shows a breathing-training screen: a five-second countdown runs first, then the training panel
 * appears, while a hint image keeps sliding upward. Two background threads drive it. One posts
 * message 1 every two seconds to animate the hint. The other posts message 2 each second as it
 * lowers mDownNum. The handler on the main thread does all the view work, and when it shows 0 it
 * clears isStart and reveals the panel. onDestroy clears isRun to end the hint loop.
 */
package com.eldeza.hbguard.breathe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.view.UserBar;

public class BreatheTrainActivity extends Activity {

	private UserBar userBar;
	private ImageView iv_Hint;
	/**
	 * Read by the hint thread on each pass of its loop; volatile so that the clear made on the
	 * main thread in onDestroy is seen by that thread.
	 */
	private volatile boolean isRun = true;
	private int mDownNum;// 倒计时数字
	private TextView tvCountDown;// 准备倒计时
	private RelativeLayout rlTrainPS;
	/**
	 * True until the handler shows 0; countDown starts only while it is true, so the countdown
	 * runs once per screen.
	 */
	private volatile boolean isStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breathe_train);
		MyApplication.getInstance();
		MyApplication.addActivity(this);
		initView();
		startHint();
	}

	@Override
	protected void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	private void initView() {
		userBar = (UserBar) findViewById(R.id.bar_ready);
		userBar.SetTitleBar();
		userBar.SetUserTitle("呼吸训练");
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				finish();
			}
		});
		iv_Hint = (ImageView) findViewById(R.id.iv_train);
		tvCountDown = (TextView) findViewById(R.id.tv_traincountdown);
		rlTrainPS = (RelativeLayout) findViewById(R.id.rl_traips);
		// countDown uses rlTrainPS and tvCountDown, so it must run after both have been looked up.
		countDown();
	}

	// 开启动画线程
	private void startHint() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRun) {

					try {
						Thread.sleep(2000);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void countDown() {
		if (isStart) {
			rlTrainPS.setVisibility(View.GONE);
			tvCountDown.setVisibility(View.VISIBLE);
			// Example: 5 is shown first, then 4, 3, 2, 1 and 0 at one-second steps, so the panel
			// returns after about five seconds.
			mDownNum = 5;
			tvCountDown.setText("倒计时开始" + mDownNum);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// mDownNum is decremented here but shown by the handler. This loop ends once
					// mDownNum reaches 0, or when isStart is cleared.
					while (isStart && mDownNum > 0) {
						try {
							Thread.sleep(1000);
							mDownNum -= 1;
							Log.i("mDownNum", mDownNum + "");
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}).start();
		}
	};

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The Y delta goes from 100 to 0, so the image starts 100 px lower and slides up
				// into place over 2 s, the same as the thread's period, so one slide follows the
				// next.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 0, 100, 0);
				translateAnimation.setDuration(2000);
				iv_Hint.startAnimation(translateAnimation);
			} else if (msg.what == 2) {
				tvCountDown.setText("倒计时开始" + mDownNum);
				// At 0 the countdown thread has stopped; isStart marks it done and the training
				// panel is shown again.
				if (mDownNum == 0) {
					isStart = false;
					rlTrainPS.setVisibility(View.VISIBLE);
				}
			}
		};
	};
}
