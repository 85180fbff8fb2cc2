/*
 * Runs one timed breathing-training session fed by packets that a Bluetooth UART service sends as
 * local broadcasts. onCreate registers the receiver and binds views, then init reads the "rank"
 * extra to pick inhale/exhale lengths and a native breath mode, opens a timestamped .ecg recording
 * and loads the sounds. The first data packet starts a one-second countdown thread and the
 * background music. Every data packet is appended to the recording and fed byte by byte into
 * EcgNative, whose ecgdata output drives the rating face, the two phase bars and the inhale/exhale
 * cues. Close releases everything, stops the countdown and hands off to Suspend, which opens the
 * interrupt screen or the result screen.
 */
package com.eldeza.hbguard.breathe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bltech.mobile.utils.EcgNative;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.utils.DateUtils;
import com.eldeza.utils.FileUtils;
import com.eldeza.utils.MediaPlayUtil;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.bitUtil;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.ErectPause;
import com.eldeza.view.UserBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 呼吸开始
 */
public class BreatheStartActivity extends Activity implements View.OnClickListener {
	// 用户条 初级 progress 时间 内容 弹窗 取消 提交 labrank_line 滑动到的地方 pro_icon 两个颜色的条
	// tv_xiqitexttime tv_huqitexttime 呼气的进度条 pro_xi吸气的进度条 tv_stateassess
	// 状态       tv_proicon初中高

	public static final int BREAK_IETENT = 0;
	/**
	 * Tags for Close/Suspend: BREAK_IETENT deletes the recording and opens the suspend screen,
	 * OPEN_IETENT opens the result screen, FINISH_CLOSE only finishes. OPEN_IETENT is also the
	 * handler's per-second tick message.
	 */
	public static final int OPEN_IETENT = 1;
	public static final int FINISH_CLOSE = 2;
	private UserBar userBar;
	private ProgressBar mProgressBar, proXi, proHu;
	private TextView tvHeartRank, tvHeartTime, tvXitime, tvHutime, tvStartAssess,
			tvStartValue, tvTishi,tv_xiuxi;
	private UartService mService;
	private String mRank;
	/**
	 * Elapsed training time in ms, advanced by the countdown thread; Close sets it to 200000 so
	 * the loop ends and the result branch is skipped.
	 */
	private int leng = 0;
	public short mHeartRate;
	/**
	 * Remaining time shown in the countdown; SleepTime is the total length. Both are 150000
	 * (02:30), or 60000 for 爆发.
	 */
	private int mNunTime = 150000;
	private int SleepTime = 150000;
	private int[] breatheDates;
	/**
	 * Index 0 is inhale ms, index 1 is exhale ms. getSpace returns this same array, so
	 * breatheDates and dates share it.
	 */
	private int[] dates = new int[2];
	private ImageView mProIcon ,ivFace, ivMusic;
	private File file, fileDelect;
	private FileOutputStream outputStream;
	private String path;
	/**
	 * Indexed by the native rating 1..3; slot 0 is never shown.
	 */
	private String[] res_str = { "", "好棒啊", "很好", "加油啊" };
	private BreatheInfo breatheInfo;
	public int srcore = 0;
	/**
	 * Starts true, so the first data packet can start the timer even if no connected broadcast
	 * arrives.
	 */
	private boolean is_send_data = true;
	private boolean isTimerStarted = false;
	private ErectPause erectPause;
	private int sumrata = 0;
	private int countrata = 0;
	private MediaPlayer playerBgm;
	// 音乐添加
	private HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();
	private SoundPool pool;
	private float mPlaterleft, mPlayerRight, mPoolLeft, mpoolRight;
	private int writeleng = 0;
	/**
	 * Stream ids returned by pool.play, kept so each phase can pause the other's cue and so
	 * mute/unmute can reach them.
	 */
	private int mPoolHu = 0, mPoolXi = 0;
	/**
	 * Lets erectPause.start() fire once each time the inhale bar reaches 0; it is re-armed when
	 * the bar moves off 0.
	 */
	private boolean isStart = true;
	private boolean isBaoli = false;
	static {
		try {
			System.loadLibrary("ecgalgo");
		} catch (Exception e) {
			Log.e("test", "error");
		} catch (Throwable e) {
			Log.e("test", "err");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breathe_start);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		breatheInfo = new BreatheInfo();
		// init must run after initView, because getSpace writes rank text and times into views
		// that initView looks up.
		service_init();
		initView();
		init();
	}

	private void init() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mRank = bundle.getString("rank");
			breatheDates = getSpace(mRank);
		}
		mService = MyApplication.mService;
		// 初始化心率的值
		mHeartRate = 0;
		path = FileUtils.getSdCardPath() + "/hbguard/huxi";
		if (path.equals("不适用/hbguard/huxi")) {
			ToastUtil.Toast(getApplicationContext(), "没有适用内存");
			this.finish();
		}
		file = FileUtils.cereteFile(file, path);
		String time = DateUtils.getCurrentDate("yyyyMMddHHmmss");
		try {
			// fileDelect names the same timestamped recording so Suspend(BREAK_IETENT) can delete
			// it.
			fileDelect = new File(path + "/" + time + ".ecg");
			outputStream = new FileOutputStream(file + "/" + time + ".ecg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		intoPool();

	}

	/**
	 * With music on, the background music plays at 0.1 and the cues at 1; with music off, all four
	 * volumes are 0. The cue volumes are reused by every later pool.play.
	 */
	public void intoPool() {
		// true：开启音乐
		if (MyApplication.isOpenMusic) {
			mPlaterleft = 0.1f;
			mPlayerRight = 0.1f;
			mPoolLeft = 1f;
			mpoolRight = 1f;
		} else {
			mPlaterleft = 0f;
			mPlayerRight = 0f;
			mPoolLeft = 0f;
			mpoolRight = 0f;
		}
		// 音乐添加
		pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		musicId.put(1, pool.load(this, R.raw.xiqi, 1));
		musicId.put(2, pool.load(this, R.raw.huqi, 1));
		// Created here but only started when the first data packet arrives.
		playerBgm = MediaPlayer.create(this, R.raw.huxibgm);
		playerBgm.setVolume(mPlaterleft, mPlayerRight);
	}

	private void service_init() {
		LocalBroadcastManager.getInstance(this).registerReceiver(
				UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
	}

	/** UART 事件的过滤器 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.bltech.mobile.ACTION_DATA_AVAILABLE");
		intentFilter
				.addAction("com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	private void initView() {
		userBar = (UserBar) this.findViewById(R.id.bar_breathestart);
		userBar.SetTitleBar();
		userBar.SetUserTitle("呼吸训练");
		//进度条
		proHu = (ProgressBar) this.findViewById(R.id.pro_hu);
		proXi = (ProgressBar) this.findViewById(R.id.pro_xi);
		// 吸气
		tvXitime = (TextView) this.findViewById(R.id.tv_xiqitexttime);
		// 呼气
		tvHutime = (TextView) this.findViewById(R.id.tv_huqitexttime);
		ivFace = (ImageView)this.findViewById(R.id.iv_face);
		tvStartAssess= (TextView)this.findViewById(R.id.tv_startassess);
		tvStartValue = (TextView) this.findViewById(R.id.tv_breathestartvalue);
		// 白色跟绿色条
		mProIcon = (ImageView) this.findViewById(R.id.iv_proicon);
		tvTishi = (TextView) this.findViewById(R.id.tv_breatishi);
		// 休息时间提示
		tv_xiuxi = (TextView) this.findViewById(R.id.tv_xiuxi);
		erectPause = (ErectPause) this.findViewById(R.id.tv_pause);
		ivMusic = (ImageView) this.findViewById(R.id.iv_music);
		ivMusic.setOnClickListener(this);
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				BreatheStartActivity.this.finish();
				BreatheStartActivity.this.Close(FINISH_CLOSE);
			}
		});
		tvHeartRank = (TextView) this.findViewById(R.id.tv_xunlianrank);
		mProgressBar = (ProgressBar) this.findViewById(R.id.pro_heart);
		tvHeartTime = (TextView) this.findViewById(R.id.tv_hearttime);
		tvHeartTime.setText(ShowTime(mNunTime));
		if (MyApplication.isOpenMusic) {
			ivMusic.setImageResource(R.drawable.start);
		} else {
			ivMusic.setImageResource(R.drawable.stop);
		}

	}

	/**
	 * Maps the rank to inhale/exhale ms, the label icon, the stored traintype (0-3) and the native
	 * mode (1-4). 爆发 also shortens the session to 60000 ms and sets isBaoli, which switches the
	 * bar formulas in the receiver.
	 */
	private int[] getSpace(String str) {
		tvHeartRank.setText(mRank + "训练");
		Drawable drawable = null;
		if (mRank.equals("初级")) {
			drawable = getResources().getDrawable(R.drawable.chuji);
			// 吸气
			dates[0] = 2500;
			// 呼气
			dates[1] = 3500;
			tvXitime.setText("2.5");
			tvHutime.setText("3.0");
			breatheInfo.traintype = 0;
			EcgNative.breath_init(1);
		} else if (mRank.equals("中级")) {
			drawable = getResources().getDrawable(R.drawable.zhongji);
			breatheInfo.traintype = 1;
			dates[0] = 3000;
			dates[1] = 5000;
			tvXitime.setText("3.0");
			tvHutime.setText("5.0");
			EcgNative.breath_init(2);
		} else if (mRank.equals("高级")) {
			drawable = getResources().getDrawable(R.drawable.gaoji);
			dates[0] = 4000;
			dates[1] = 6000;
			tvXitime.setText("4.0");
			tvHutime.setText("6.0");
			breatheInfo.traintype = 2;
			EcgNative.breath_init(3);
		} else if (mRank.equals("爆发")) {
			drawable = getResources().getDrawable(R.drawable.baoli);
			dates[0] = 4500;
			dates[1] = 1000;
			isBaoli = true;
			tvXitime.setText("4.5");
			tvHutime.setText("1.0");
			breatheInfo.traintype = 3;
			EcgNative.breath_init(4);
			mNunTime = 60000;
			SleepTime = 60000;
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvHeartRank.setCompoundDrawables(drawable, null, null, null);
		// Must follow the rank branches so the 爆发 session gets a max of 60000.
		mProgressBar.setMax(mNunTime);
		return dates;
	}

	/**
	 * Each tick adds 1000 to leng, takes 1000 off mNunTime and posts a UI update; 150000 ms gives
	 * 150 ticks. Natural completion leaves leng below 200000, so the thread reads the native
	 * quality score, averages the collected rates and closes with the result tag.
	 */
	private void startPro() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				while (leng < SleepTime) {
					try {
						leng += 1000;
						mNunTime -= 1000;
						handler.sendEmptyMessage(OPEN_IETENT);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (leng < 200000) {
					handler.sendEmptyMessage(3);
					int cout = EcgNative.get_breath_quality();
					breatheInfo.score = cout;
					// Guards the average against a session in which no rating arrived.
					breatheInfo.rate = countrata == 0 ? 0 : sumrata / countrata;
					BreatheStartActivity.this.Close(OPEN_IETENT);
				}
			}
		}).start();
	}

	/**
	 * Converts ms to mm:ss, e.g. 150000 gives 150 s, which is "02:30"; minutes wrap at 60.
	 */
	public String ShowTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	public void setProTime() {
		// 设置进度条的值和显示时间
		mProgressBar.setProgress(leng);
		tvHeartTime.setText(ShowTime(mNunTime));
		// 设置小图标跟个绿色缓冲进度条
		// 拿到progressBar的的宽度
		int leng = mProgressBar.getWidth();
		// 总长度除以总时间得到每一秒移动多少
		float jindu = leng / (SleepTime / 1000f);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Uses the field leng (elapsed ms). At 30000 ms and 4 px/s the icon margin is 30 * 4 = 120
		// px; the whole-second division drops any remainder.
		ll.leftMargin = (int) (BreatheStartActivity.this.leng / 1000 * jindu);
		mProIcon.setLayoutParams(ll);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Close(FINISH_CLOSE);
	}

	/**
	 * 
	 *@param tag
	 *            0，1，2 Close关闭资源
	 */
	public void Close(int tag) {
		try {
			// 关闭mediaPlayer
			MediaPlayUtil.releaseMedia(playerBgm);
			// 释放音乐池资源
			MediaPlayUtil.ClosePool(pool);
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
			packetProtoUtil.breathClose(mService);
			leng = 200000;
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					UARTStatusChangeReceiver);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Suspend(tag);
	}

	/**
	 * 解析设备返回的数据包，0x43 包的数据复制到 out
	 *@return 0 训练中断，1 不处理，其余为需要处理的数据
	 */
	private int breathTrain(byte[] data, byte[] out) {
		int state = data[0] & 0xFF;
		int i = 0;
		int flag = data[1] & 0xFF;

		if (state == 0x42) {
			switch (flag) {
			case 0:
				return 0;
			case 1:
				return 1;
			default:
				break;
			}
		}
		if (state == 0x43) {
			for (i = 0; i < 18; i++)
				out[i] = data[i + 1];
			return 2;
		}
		if (state == 0x7f && flag == 0x41)
			return 3;
		return 1;
	}

	/**
	 * 
	 *@param number
	 *            设置好上部分的所有的icon跟文字
	 */
	public void SetValue(int number) {
		// 设置好上部分的所有的icon跟文字
		switch (number) {
		case 1:
			breatheInfo.greatcount++;
			ivFace.setImageResource(R.drawable.heartnormal);
			break;
		case 2:
			breatheInfo.normalcount++;
			ivFace.setImageResource(R.drawable.heartslowly);
			break;
		case 3:
			breatheInfo.lesscount++;
			ivFace.setImageResource(R.drawable.heartquikly);
			break;
		}
		sumrata+=ecgdata[0];
		countrata++;
		tvStartValue.setText(ecgdata[0]+"");
		tvStartAssess.setText(res_str[number]);
		ivFace.setVisibility(View.VISIBLE);
		tvStartAssess.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(4, breatheDates[1]);
	}

	/**
	 * 
	 *@param tag
	 *            0滚回上个页面重新训练 1保存呼吸信息
	 */
	public void Suspend(int tag) {
		Intent intent2 = new Intent();
		Bundle bundle = new Bundle();
		switch (tag) {
		case 0:
			fileDelect.delete();
			bundle.putString("title", "呼吸训练");
			intent2.putExtras(bundle);
			intent2.setClass(this, BreatheSuspendActivity.class);
			startActivity(intent2);
			break;
		case 1:
			// 保存呼吸信息
			intent2.setClass(this, BreatheResultActivity.class);
			bundle.putSerializable("breatheInfo", breatheInfo);
			bundle.putInt("choose", 0);
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		}
		this.finish();
	}

	// UART Service得到信息
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// *********************//
			if (action.equals("com.bltech.mobile.ACTION_GATT_CONNECTED")) {
				runOnUiThread(new Runnable() {
					public void run() {
						is_send_data = true;
						System.out.println("ACTION_GATT_CONNECTED");
					}
				});
			}
			// *********************//
			if (action.equals("com.bltech.mobile.ACTION_GATT_DISCONNECTED")) {
				runOnUiThread(new Runnable() {
					public void run() {
						is_send_data = false;
						System.out.println("ACTION_GATT_CONNECTED");
					}
				});
			}
			// *********************//
			if (action.equals("com.bltech.mobile.ACTION_GATT_SERVICES_DISCOVERED")) {
				// TX notifications can only be enabled once the GATT services are known.
				mService.enableTXNotification();
			}
			// *********************//
			if (action.equals("com.bltech.mobile.ACTION_DATA_AVAILABLE")) {
				final byte[] com = intent
						.getByteArrayExtra("com.bltech.mobile.EXTRA_DATA");
				final byte[] txValue = new byte[18];
				// Stays all zeros unless the packet is type 0x43.
				final int ret = breathTrain(com, txValue);
				if (ret == 0) {
					// 数据中断
					System.out.println("txValue=中断数据"
							+ bitUtil.bytesToHexString(txValue));
					BreatheStartActivity.this.Close(BREAK_IETENT);
				} else {
					switch (ret) {
					case 1:
						break;

					default:
						// 如果是第一次点击发送才打开记录 txValue = data[1:18]
						if (is_send_data == true && !isTimerStarted) {
							// 开启计时
							isTimerStarted = true;
							BreatheStartActivity.this.startPro();
							is_send_data = false;
							playerBgm.start();
							tvTishi.setText("请保持静止状态，避免移动");
						}
						System.out.println("txValue=正常数据"
								+ bitUtil.bytesToHexString(txValue));

						// data数据
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 写入到文件里
								if (outputStream != null) {
									try {
										writeleng++;
										Log.i("writeleng",
												String.valueOf(writeleng));
										outputStream.write(txValue, 0,
												txValue.length);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								for (int i = 0; i < txValue.length; i++) {
									// Feeds one byte at a time. ecgdata[0] is shown and averaged
									// as the rate, ecgdata[1] drives the bar, and ecgdata[2] == 1
									// selects the inhale phase, otherwise exhale. A positive
									// return is a rating.
									int number = EcgNative.breath_data_input(
											txValue[i], ecgdata);
									Log.i("number", String.valueOf(number));
									if (number > 0) {
										System.out.println("number =" + res_str[number]);
										SetValue(number);
										Log.i("tvStartValu的值",
												String.valueOf(ecgdata[0]));
									}
									//呼吸跟吸气的时候判断
									if (ecgdata[2] == 1) {
										if (isBaoli) {
											proXi.setProgress(100 - ecgdata[1]);
										} else {
											// Scales ecgdata[1] by the inhale length. For 初级
											// (2500), 40 * 2500 / 2000 = 50 gives a bar of 50, and
											// 80 gives 100, so the bar is 0 and the pause view
											// starts.
											proXi.setProgress(100 - (ecgdata[1] * dates[0])
															/ (dates[0] - 500));
											if(proXi.getProgress() == 0){
												if(isStart){
													erectPause.start();
													isStart = false;
												}
											}else{
												if(!isStart){
													isStart = true;
												}
											}
										}
										// Edge detection: the cue plays only on entering a phase,
										// and the other phase's stream is paused.
										if (xiState == 0) {
											huState = 0;
											xiState++;
											mPoolXi = pool.play(
													musicId.get(1), mPoolLeft,
													mpoolRight, 0, 0, 1);
											pool.pause(mPoolHu);
										}
									} else {
										if (proXi.getProgress() != 0) {
											proXi.setProgress(0);
										}
										if (isBaoli) {
											proHu.setProgress(101 - ecgdata[1]);
										} else {
											// Example for 中级 (5000): 45 * 5000 / 4500 = 50, so the
											// bar shows 51.
											proHu.setProgress(101 - (ecgdata[1] * dates[1])
															/ (dates[1] - 500));
										}
										if (huState == 0) {
											xiState = 0;
											huState++;
											mPoolHu = pool.play(musicId.get(2),
													mPoolLeft, mpoolRight, 0, 0,
													1);
											pool.pause(mPoolXi);
										}
									}
								}
							}
						});
						break;
					}
				}
			}
			// ***********************//
			if (action.equals("com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_UART")) {
				System.out.println("Device doesn't support UART. Disconnecting");
				// A device without UART is disconnected.
				MyApplication.mService.disconnect();
			}
		}
	};
	short[] tempBuf = null;
	short[] heartrate = null;
	/**
	 * Output buffer that EcgNative fills on every input byte.
	 */
	int[] ecgdata = new int[3];
	//判断呼吸声音的状态
	int xiState = 0, huState = 0;
	// 接受到
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OPEN_IETENT:
				// 设置进度条
				setProTime();
				break;
			case 3:
				tvHeartTime.setText("0");
				break;
			case 4:
				ivFace.setVisibility(View.GONE);
				tvStartAssess.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_music:
			if (MyApplication.isOpenMusic == false) {
				openMusic();
				MyApplication.isOpenMusic = true;
				ivMusic.setImageResource(R.drawable.start);
			} else {
				MyApplication.isOpenMusic = false;
				ivMusic.setImageResource(R.drawable.stop);
				muteMusic();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Zeroing mPoolLeft/mpoolRight also silences cues played later.
	 */
	public void muteMusic() {

		playerBgm.setVolume(0, 0);
		pool.setVolume(mPoolHu, 0, 0);
		pool.setVolume(mPoolXi, 0, 0);
		mPoolLeft = 0f;
		mpoolRight = 0f;
	}

	public void openMusic() {

		playerBgm.setVolume(0.1f, 0.1f);
		mPoolLeft = 1f;
		mpoolRight = 1f;
		pool.setVolume(mPoolHu, 1, 1);
		pool.setVolume(mPoolXi, 1, 1);
	}

}
