/*
 * Runs a two-minute ECG measurement. Packets from the shared UART service arrive as local
 * broadcasts; each data packet is saved raw to a timestamped .ecg file, decoded, and fed one
 * sample at a time to the native EcgNative algorithm, and the filtered trace and heart rate are
 * then drawn. The first data packet starts MyTaskTime, which counts from 120 down to 0 once a
 * second. closeAll ends a session: it stops the device stream and the file. If the count shows "0"
 * it opens the result screen with the file; otherwise it deletes the file and either finishes or
 * opens the pause screen. ecgBuffer is a ring written at storedOffset and read at getOffset in
 * one-second blocks.
 */
package com.eldeza.hbguard.heart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bltech.mobile.utils.EcgNative;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.bluetoth.Note;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.hbguard.breathe.BreatheSuspendActivity;
import com.eldeza.report.model.HrvDetails;
import com.eldeza.utils.BlueToothUtil;
import com.eldeza.utils.DateUtils;
import com.eldeza.utils.FileUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.HeartGraphicView;
import com.eldeza.view.UserBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeartDetectionActivity extends Activity {

	private static final int TransferSize = 20;

	private BluetoothAdapter bluetoothAdapter;// 蓝牙适配器

	static {
		// Loads the native library behind EcgNative once, when the class is loaded; a failure is
		// only logged and the class still loads.
		try {
			System.loadLibrary("ecgalgo");
		} catch (Exception e) {
			Log.e("test", "error");
		} catch (Throwable e) {
			Log.e("test", "err");
		}
	}

	private TextView tvBPM;
	private final int fs = 250;
	public short mHeartRate;
	private final int savedBufferLen = fs;
	public short[] savedBufA;
	public short[] savedBufB;
	public boolean abFlag = false;
	public int savedOffsetA = 0;
	public int savedOffsetB = 0;
	public byte[] dataBuffer = new byte[20];
	private final int DEAULT_ALGO_SIZE = 500;
	public short[] ecgBuffer;
	public short[] tempBuf;
	public short[] hearrate;
	private final short datasPerSec = 250;
	private boolean isStart = false;
	public int getOffset = 0;
	public int dispOffset = 0;
	public int storedOffset = 0;
	/**
	 * Ring of 15 s, which is 3750 filtered samples; both offsets wrap to 0 after index 3749.
	 */
	private final int bufferSize = 15 * datasPerSec;
	private UserBar userBar;
	/**
	 * Screen window of 12 s, which is 3000 samples; each refresh scrolls it left by 250 and
	 * appends the next 250 from the ring.
	 */
	private int displayLength = 12 * datasPerSec;
	private short[] displayDataBuff;
	private HeartGraphicView mWaveView;
	/**
	 * Static and set true in init; a disconnect, a stop packet, the bar's back during a
	 * measurement and closeAll each clear it, and the countdown task returns early once it is
	 * false.
	 */
	public static boolean isRun;// 蓝牙服务标记位是否运行
	private Context mContext;

	private UartService mService;
	private final static String ACTION_GATT_CONNECTED = "com.bltech.mobile.ACTION_GATT_CONNECTED";
	private final static String ACTION_GATT_DISCONNECTED = "com.bltech.mobile.ACTION_GATT_DISCONNECTED";
	private final static String ACTION_GATT_SERVICES_DISCOVERED = "com.bltech.mobile.ACTION_GATT_SERVICES_DISCOVERED";
	private final static String ACTION_DATA_AVAILABLE = "com.bltech.mobile.ACTION_DATA_AVAILABLE";
	private final static String EXTRA_DATA = "com.bltech.mobile.EXTRA_DATA";
	private final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_UART";
	private final String TAG = HeartDetectionActivity.class.getSimpleName();
	public static float ecg_yscale = 1;
	public static float ecg_xscale = 1;
	private final float adcMax = 256;

	private Intent intent1;
	private TextView tvHeartFly;
	private TextView tvHeartTime;
	private boolean isOpen;
	private String time;
	private TextView tvTiShi;
	private File file;
	private String mPath;
	private FileOutputStream outputStream;
	private File fileDelect;
	private boolean isWrite = true;
	/**
	 * Set when leaving through the bar's back or onDestroy; if the count has not reached 0,
	 * closeAll then finishes directly instead of opening the pause screen.
	 */
	private boolean isFinish = false;
	/**
	 * Receives the 18 payload bytes of each 0x43 packet; decoding overwrites it in place, after
	 * the raw bytes have been written to the file.
	 */
	final byte[] txValue = new byte[18];
	private MyTaskTime myTask;// 当前线程
	public int sum = 0;
	private TextView tv_Ready;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance();
		MyApplication.addActivity(this);
		// Initialises the native algorithm before the receiver inserts any sample.
		EcgNative.EcgIni(50);
		// Keeps the screen on for the whole two-minute measurement.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_heart_detection);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// init sets isOpen, which initview reads to decide whether to show the Bluetooth-off hint.
		init();
		initview();
	}

	// 初始化
	private void init() {
		// 检查是否打开蓝牙
		isOpen = BlueToothUtil.isOpenBlue(bluetoothAdapter);
		mContext = HeartDetectionActivity.this;
//		保存否在运行状态
		isRun = true;
		mHeartRate = 0;
		intent1 = getIntent();
		// When the caller passed no data URI, the notes content URI is used as the default.
		if (intent1.getData() == null) {
			intent1.setData(Note.Notes.CONTENT_URI);
		}
		mPath = FileUtils.getSdCardPath();
		// When no usable storage path is found, a toast is shown and finish is requested, but the
		// rest of init still runs in this call.
		if (mPath.equals("不适用")) {
			ToastUtil.Toast(getApplicationContext(), "没有适用内存");
			finish();
		}
		cereteFile();
		// 开启服务
		service_init();
		displayDataBuff = new short[displayLength + 1];
		savedBufA = null;
		savedBufB = null;
		ecgBuffer = new short[bufferSize + 1];
		tempBuf = new short[DEAULT_ALGO_SIZE + 1];
		// The algorithm writes the heart rate into element 0.
		hearrate = new short[2];

	}

	private void initview() {
//		蓝牙关闭显示startfly里面的内容
		tvHeartFly = (TextView) findViewById(R.id.tv_heartfly);
//		显示测量时间
		tvHeartTime = (TextView) findViewById(R.id.tv_hearttime);	
		userBar = (UserBar) findViewById(R.id.ub_heart);
		mWaveView = (HeartGraphicView) findViewById(R.id.waveviw);
		tvBPM = (TextView) findViewById(R.id.text_ecg_val);
		tvTiShi = (TextView) findViewById(R.id.tv_tishi);
		tv_Ready = (TextView) findViewById(R.id.tv_heartready);
//		显示心电提示
		tvTiShi.setText(HrvDetails.DemoTishi);
//		设置标题 
		userBar.SetUserTitle("测试中");
		userBar.SetTitleBar();
//		Asynctask类
		myTask = new MyTaskTime();
//		userBar退出页面
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				// Before the first data packet nothing is counting, so the session closes at once.
				// During a measurement, clearing isRun makes the task return at its next second,
				// and its onPostExecute then runs closeAll, which deletes the file and finishes
				// because isFinish is set.
				isFinish = true;
				if (isStart == false) {
					closeAll();
				} else {
					isRun = false;
				}
			}
		});
		// 蓝牙未打开时显示提示
		if (isOpen) {
			tvHeartFly.setVisibility(View.GONE);
		} else {
			tvHeartFly.setVisibility(View.VISIBLE);
		}
	}

	public void closeBlue() {
		//发送带字节数组的控制命令
//		packetProtoUtil心电测量
		packetProtoUtil.stopHeartRate(mService, true);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(UARTStatusChangeReceiver);
//		关闭数据流
		try {
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 关闭蓝牙
	public void closeAll() {
		isRun = false;
		closeBlue();
		isWrite = false;

		// The count text reads "0" only after the task has published its last step, so any other
		// value means the measurement was cut short and its file is discarded.
		if (!tvHeartTime.getText().toString().equals("0")) {
			Log.i("tvHeartTime", "tvHeartTime");
//			删除心电测得的数据 
			fileDelect.delete();
//			判断是跳转暂停页面还是直接退出
			if (isFinish) {
				finish();
			} else {
				heartBraek();
			}

		} else {
			// On a completed run, the result screen gets the file path through a static field that
			// is set before the screen starts.
			Intent intent = new Intent();
			intent.setClass(mContext, HeartResultActivity.class);
			Log.i("EcgDataFile", fileDelect.getPath());
//			把扩展卡的路径交给结果页面
			HeartResultActivity.EcgDataFile = fileDelect.getPath();
			startActivity(intent);
			finish();

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left while measuring (the system back key, or the system ending the screen): ended as
		// the bar's back ends it, with nothing left to run on this screen.
		if (isRun) {
			isFinish = true;
			// Cancelling keeps onPostExecute from running, so the closeAll below is the only
			// close; closeAll clears isRun, which ends the task's loop at its next second, and
			// cancelling a task that never started has no effect.
			myTask.cancel(false);
			closeAll();
		}
	}

	// 开启服务
	private void service_init() {
		// Uses the UART service held by the application; this screen does not bind a service of
		// its own.
		mService = MyApplication.mService;
//		注册本地广播接收器
		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
	}

	private void cereteFile() {
		file = new File(mPath + "/hbguard" + "/xinnao");
		if (!file.exists()) {
			Log.i("mkdirs", "mkdirs");
			file.mkdirs();
		}
		try {
			Log.i("file", file.getPath());
			// The start time, to the second, names the file, so each session gets its own file
			// unless two start within the same second.
			time = DateUtils.getCurrentDate("yyyyMMddHHmmss");
//			保存文件
			fileDelect = new File(mPath + "/hbguard" + "/xinnao" + "/" + time + ".ecg");
			outputStream = new FileOutputStream(file + "/" + time + ".ecg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

//	刷新scrview view 刷新频率，1秒刷新1次 IU线程
	public void refreshUI() {
		// Called from the receiver each time 250 new samples are stored; forwardData must run
		// before updateGraphic so the points drawn include those samples.
		forwardData();
		updateGraphic();
		// A rate of 255 leaves the label showing its previous value.
		if (mHeartRate != 255) {
			String hr = Integer.toString(mHeartRate);
			tvBPM.setText(hr + " BPM");
		}
		mWaveView.postInvalidate();// 在工UI进程在从主UI进程换到别的进程修改图show
	}

//  Intent在同一个包内Intent内显式启用。 
	private void heartBraek() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The pause screen gets the test name under the key "title".
		bundle.putString("title", "心律心电测试");
		intent.putExtras(bundle);
		intent.setClass(this, BreatheSuspendActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 更新
	 */
	private void updateGraphic() {
		for (int i = 0; i < displayLength; i++) {
			float y = (int) displayDataBuff[i];//互相复制时自动转换数据类型
			// Example with both scales at 1: a value of 100 becomes 1920*100/2048 = 93.75 and is
			// drawn at y = 192 - 93.75 = 98.25, while x steps by 160/250 = 0.64 per sample, so
			// 3000 samples span 1920 units.
			y = 1920 * y * ecg_yscale / 2048;
			mWaveView.y[i] = 192 - y;
			mWaveView.x[i] = i * 32 * 5 * ecg_xscale / datasPerSec;
		}
	}

	public void forwardData() {
		// Shifts the window left by one second, moving samples 250..2999 to 0..2749, then fills
		// 2750..2999 from the ring at getOffset, wrapping from 3749 to 0.
		for (int i = datasPerSec; i < displayLength; i++) {
			displayDataBuff[i - datasPerSec] = displayDataBuff[i];
		}
		for (int i = displayLength - datasPerSec; i < displayLength; i++) {
			displayDataBuff[i] = ecgBuffer[getOffset];
			if (getOffset >= bufferSize - 1) {
				getOffset = 0;
			} else {
				getOffset++;
			}
		}
	}
//Asynctask类
	public class MyTaskTime extends AsyncTask<Integer, Integer, String> {// 执行前，执行中
																			// 更新UI
																			// 执行完后
																			// 刷新等操作

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {// 时间倒计时 线程执行方法
			// Counts 121 steps from 120 to 0, one per second, so a full run takes about two
			// minutes and the last value published is 0, which closeAll reads as completion.
			for (int i = 120; i >= 0; i--) {

				if (isRun == false) {
					// Returning null still leads to onPostExecute and closeAll, unless the task
					// was cancelled.
					return null;
				}
				// The second is counted on SystemClock, the clock the Android host keeps.
				SystemClock.sleep(1000);
				publishProgress(i);// 返回UI线程进行操作更新UI------>
									// onProgressUpdate
			}
			return "执行完毕";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {// 更新UI的操作
			super.onProgressUpdate(values);
			int newtime = values[0];
			tvHeartTime.setText(String.valueOf(newtime)); // 更新UI的操作
		}

		@Override
		protected void onPostExecute(String result) {// 线程执行完 返回主线程
			super.onPostExecute(result);
			Log.i("closeAll", "线程执行完毕closeall");
			closeAll();
		}
	}

	// 蓝牙发来的数据
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_GATT_CONNECTED)) {
				Log.i(TAG, "连接成功，发送广播");
			}
			if (action.equals(ACTION_GATT_DISCONNECTED)) {
				Log.i(TAG, "连接失败，发送广播");
				// With isRun cleared, the countdown task returns at its next second and its
				// onPostExecute closes the session.
				isRun = false;// 结束循环
			}
			if (action.equals(ACTION_DATA_AVAILABLE)) {
				Log.i("Heart", "开始");
				byte[] comfort = intent.getByteArrayExtra(EXTRA_DATA);
				// heartRate fills txValue only for data packets, which return 2; a return of 0 is
				// a stop packet that ends the measurement, and 1 and 3 are ignored.
				int ret = heartRate(comfort, txValue);
				Log.i("ret", ret + "");
				if (ret == 0) {
					Log.i("ret返回为0", "ret返回为0");
					isRun = false;
				}
				if (ret == 2) {
					if (!isStart) {
						isStart = true;
						tv_Ready.setVisibility(View.GONE);
//						应用程序里面执行一些操作后的结果（但是可以在布局中改变UI），在主UI线程中不需要编写handler
						myTask.execute(0);
					}
					// 写蓝牙数据
					if (outputStream != null) {
						try {
							if (isWrite) {
								// The raw bytes are saved here because the decoding loop below
								// overwrites txValue.
								outputStream.write(txValue, 0, txValue.length);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), "不能写文件", Toast.LENGTH_LONG).show();
					}
					Log.i("txValue", txValue + "");
//					txValue是1个字节的值，
					for (int i = 0; i < txValue.length; i++) {
//						解密
						txValue[i] = EcgNative.decode_raw(txValue[i]);
					}

					for (int i = 0; i < txValue.length; i++) {
						dataBuffer[i] = txValue[i];
					}
					// After imported to algorithm, Heart Frequency and ECG
					// detection
					// gets results, and then output it to graphic view.
					int j = 0;
					for (int i = 0; i < txValue.length; i++, j++) {

						// Each decoded byte is taken as unsigned and shifted left by 3, so 0xFF
						// becomes 255*8 = 2040, which gives values from 0 to 2040.
						short ecgVal = (short) (((short) (dataBuffer[j] & 0xFF)) << 3);
						if (!abFlag && (savedOffsetA < savedBufferLen) && (savedBufA != null)) {
							savedBufA[savedOffsetA++] = ecgVal;
						}

						if (abFlag && (savedOffsetB < savedBufferLen) && (savedBufB != null)) {
							savedBufB[savedOffsetB++] = ecgVal;
						}

						if (savedOffsetA >= savedBufferLen) {
							abFlag = true;
						}
						if (savedOffsetB >= savedBufferLen) {
							abFlag = false;
						}
						
//						把数据加到缓存区
						if (0 == EcgNative.EcgInserData(ecgVal)) {
							Log.d("EcgInserData", "time 异常");
						}
//						执行算法
						if (1 == EcgNative.EcgProcessData(tempBuf, hearrate)) {
//							获取心跳率
							mHeartRate = hearrate[0];
	//						把心电数据转换成曲线存入数组ecgBuf
							for (int k = 0; k < DEAULT_ALGO_SIZE; k++) {
								// Dividing by -32 flips the sign and scales the sample down; for
								// example, -3200 becomes 100.
								ecgBuffer[storedOffset] = (short) (tempBuf[k] / -32);
	//							到达缓冲区末尾
								if (storedOffset >= bufferSize - 1) {
	//								数组溢出，从新开始
									storedOffset = 0;
								} else {
									storedOffset++;
								}
	//							每250个采样点刷新一次
								if ((storedOffset % (datasPerSec)) == 0) {
									// storedOffset reaches a multiple of 250 once every 250
									// writes, including the wrap to 0 after 3749 since 3750 =
									// 15*250, so each 500-sample block triggers two refreshes.
									refreshUI();
								}
							}
						}
					}
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Registers all five actions; the receiver acts on connected, disconnected and data, and
		// the other two arrive without effect.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GATT_CONNECTED);
		intentFilter.addAction(ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(ACTION_DATA_AVAILABLE);
		intentFilter.addAction(DEVICE_DOES_NOT_SUPPORT_UART);
		return intentFilter;
	}

	/**
	 * @param n 蓝牙收到的数据包
	 * @param txValue 存放解析出的心电数据
	 * @return 解析结果
	 */
	private int heartRate(byte[] n, byte[] txValue) {

		// Header byte: 0x42 with status 0x00 gives 0 and with 0x01 gives 1. 0x43 carries data and
		// gives 2: bytes 1..18 are copied, so the packet needs at least 19 bytes. 0x7f/0x41 gives
		// 3. Any other packet gives 1, which the receiver ignores like 3.
		int num = n[0] & 0xff;
		int fm = n[1] & 0xff;
		if (num == 0x42) {
//			断开连接
			if (fm == 0x00) {
				return 0;
			}
//			正在运行
			if (fm == 0x01) {
				return 1;
			}
		}

		if (num == 0x43) {
			for (int i = 0; i < 18; i++) {
				txValue[i] = n[i + 1];
			}
			return 2;
		}
		if (num == 0x7f && fm == 0x41) {
			return 3;
		}
		return 1;

	}
}
