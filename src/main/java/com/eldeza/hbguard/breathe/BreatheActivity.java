/*
 * Screen for choosing a breathing-training level and starting it after a five-second countdown.
 * The level comes from the "value" extra or from tapping one of four tiles; either way it sets the
 * Rank label, highlights the tile and prepares a prompt sound. Pressing start (only when a level
 * is set and MyApplication.isReadly) sends packetProtoUtil.breathBegin, plays the prompt and runs
 * a background countdown that updates the label through the handler. It then releases the player
 * and opens BreatheStartActivity. onResume resets the countdown and recreates the player for the
 * chosen level.
 */
package com.eldeza.hbguard.breathe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.utils.MediaPlayUtil;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.UserBar;

public class BreatheActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rlRank1;
	private RelativeLayout rlRank2;
	private RelativeLayout rlRank3;
	private RelativeLayout rlRank4;
	private TextView tvStart;
	private ImageView ivHistory;
	private UserBar userBar;
	private UartService mService;
	private String Rank = "";
	/**
	 * Countdown seconds, shared between the countdown thread, which decrements it, and the
	 * handler, which displays it. onCreate/initView and onResume reset it to 5.
	 */
	public static int time = 5;
	private Context mContext;
	/**
	 * Level index from the launching intent, 0..3. The default 5 matches no case in clickRank, so
	 * Rank stays empty until a tile is tapped.
	 */
	private int rankvalue;
	private MediaPlayer player;
	/**
	 * Tile chosen on this screen, 1..4. It stays 0 while the level comes only from the intent,
	 * which is how onResume decides whether to call clickRank.
	 */
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartbeat);
		MyApplication.getInstance();
		MyApplication.addActivity(this);
		mService = MyApplication.mService;
		mContext = this;

		initView();
	}

	private void initView() {

		rankvalue = getIntent().getIntExtra("value", 5);

		userBar = (UserBar) findViewById(R.id.bar_heartbeat);
		userBar.SetTitleBar();
		userBar.SetUserTitle("呼吸训练");
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				MediaPlayUtil.releaseMedia(player);
				BreatheActivity.this.finish();
			}
		});

		rlRank1 = (RelativeLayout) findViewById(R.id.rl_heartbeatsimple);
		rlRank2 = (RelativeLayout) findViewById(R.id.rl_heartbeatmiddle);
		rlRank3 = (RelativeLayout) findViewById(R.id.rl_heartbeatexpert);
		rlRank4 = (RelativeLayout) findViewById(R.id.rl_heartbeaterupt);
		tvStart = (TextView) findViewById(R.id.tv_starttrain);
		tvStart.setOnClickListener(this);
		rlRank1.setOnClickListener(this);
		rlRank2.setOnClickListener(this);
		rlRank3.setOnClickListener(this);
		rlRank4.setOnClickListener(this);
		tvStart.setText("开始训练(5s)");
		time = 5;

		ivHistory = (ImageView) findViewById(R.id.iv_breathehistory);
		ivHistory.setOnClickListener(this);

		clickRank();
	}

	/**
	 * Maps rankvalue 0..3 to the level label, its prompt sound and tile highlight 1..4 (one higher
	 * than the index). Any other value changes nothing.
	 */
	public void clickRank() {
		switch (rankvalue) {
		case 0:
			Rank = "初级";
			player = MediaPlayer.create(mContext, R.raw.chujitishi);
			setRankBgm(1);
			break;
		case 1:
			Rank = "中级";
			player = MediaPlayer.create(mContext, R.raw.zhongjitishi);
			setRankBgm(2);
			break;
		case 2:
			Rank = "高级";
			player = MediaPlayer.create(mContext, R.raw.gaojitishi);
			setRankBgm(3);
			break;
		case 3:
			Rank = "爆发";
			player = MediaPlayer.create(mContext, R.raw.baofatishi);
			setRankBgm(4);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Resets the label to the exact text that onClick compares against. Without this, a
		 // return from the next screen would leave "开始检测(0s)" and the start button would do
		 // nothing.
		 time = 5;
		 tvStart.setText("开始训练(5s)");
		 if (tag == 0) {
			 clickRank();
		 }
		 rlRank1.setClickable(true);
		 rlRank2.setClickable(true);
		 rlRank3.setClickable(true);
		 rlRank4.setClickable(true);
		 // setIntent released the player before leaving, so a new one is created for the tile the
		 // user picked.
		 switch (tag) {
			case 1:
				player = MediaPlayer.create(mContext, R.raw.chujitishi);
				break;
			case 2:
				player = MediaPlayer.create(mContext, R.raw.zhongjitishi);
				break;
			case 3:
				player = MediaPlayer.create(mContext, R.raw.gaojitishi);
				break;
			case 4:
				player = MediaPlayer.create(mContext, R.raw.baofatishi);
				break;
				
			default:
				break;
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_breathehistory:
			Intent intent = new Intent();
			intent.setClass(this, BreatheHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_heartbeatsimple:
			setRankBgm(1);
			player = MediaPlayer.create(mContext, R.raw.chujitishi);
			Rank = "初级";
			tag = 1;
			break;
		case R.id.rl_heartbeatmiddle:
			setRankBgm(2);
			player = MediaPlayer.create(mContext, R.raw.zhongjitishi);
			Rank = "中级";
			tag = 2;
			break;
		case R.id.rl_heartbeatexpert:
			setRankBgm(3);
			player = MediaPlayer.create(mContext, R.raw.gaojitishi);
			Rank = "高级";
			tag = 3;
			break;
		case R.id.rl_heartbeaterupt:
			setRankBgm(4);
			player = MediaPlayer.create(mContext, R.raw.baofatishi);
			Rank = "爆发";
			tag = 4;
			break;
		case R.id.tv_starttrain:
			// Rank is empty only when no level has been chosen.
			if (Rank.equals("")) {
				Toast.makeText(getApplicationContext(), "请选择级别", Toast.LENGTH_SHORT).show();
			} else {
				// The exact text check blocks a second start while the countdown label is showing.
				if (tvStart.getText().toString().equals("开始训练(5s)")) {
					 // Disabled before the connection check. It is re-enabled in the else branch
					 // or when the countdown finishes.
					 tvStart.setClickable(false);
					  if(MyApplication.isReadly){
						  packetProtoUtil.breathBegin(mService);
						  sleep();
					  }else{
						  ToastUtil.Toast(getApplicationContext(), "请先连接手环");
						  tvStart.setClickable(true);
					  }
					
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Clears all four tiles to the plain background, then highlights the one for key 1..4. Any
	 * other key leaves none highlighted.
	 */
	private void setRankBgm(int key) {
		rlRank1.setBackgroundResource(R.drawable.rankbgm);
		rlRank2.setBackgroundResource(R.drawable.rankbgm);
		rlRank3.setBackgroundResource(R.drawable.rankbgm);
		rlRank4.setBackgroundResource(R.drawable.rankbgm);
		switch (key) {
		case 1:
			rlRank1.setBackgroundResource(R.drawable.chuji_click);
			break;
		case 2:
			rlRank2.setBackgroundResource(R.drawable.zhongji_click);
			break;
		case 3:
			rlRank3.setBackgroundResource(R.drawable.gaoji_click);
			break;
		case 4:
			rlRank4.setBackgroundResource(R.drawable.baoli_click);
			break;

		default:
			break;
		}

	}

	/**
	 * Releases the prompt player before passing the level label to BreatheStartActivity in the
	 * "rank" extra.
	 */
	private void setIntent(String rank) {
		MediaPlayUtil.releaseMedia(player);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rank", rank);
		intent.putExtras(bundle);
		intent.setClass(this, BreatheStartActivity.class);
		startActivity(intent);
	}

	/**
	 * Plays the prompt, locks the level tiles, then counts down on a background thread. Each of 5
	 * iterations decrements time and posts message 1 before sleeping one second, so the label
	 * shows 4, 3, 2, 1, 0. After about five seconds the thread re-enables start and opens the next
	 * screen.
	 */
	public void sleep() {
		  //播放语音提示
		
		player.start();
		rlRank1.setClickable(false);
		rlRank2.setClickable(false);
		rlRank3.setClickable(false);
		rlRank4.setClickable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 5; i > 0; i--) {
					try {
						time--;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				tvStart.setClickable(true);
				setIntent(Rank);
			}
		}).start();
	}

	/**
	 * Created when the activity is constructed, so it runs on the main thread and is where the
	 * countdown thread's label updates are applied.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tvStart.setText("开始检测(" + time + "s)");
			}
		}
	};
}
