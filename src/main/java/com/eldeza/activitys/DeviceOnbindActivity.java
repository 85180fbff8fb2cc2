/*
 * Manages binding one Bluetooth LE wristband. It reads the saved binding from the "device"
 * SharedPreferences and shows either the bound-device panel or a scan list, which a timed LE scan
 * fills. It then asks the shared UartService to connect to the chosen address. Results come back
 * as local broadcasts: a disconnect resets the progress UI and clears MyApplication.isReadly,
 * while "com.blue.syn" saves the address and name and marks the device bound. setDevice turns
 * isConnect and isReadly into what is visible, so it runs again after every state change.
 */
package com.eldeza.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeza.MyApplication;
import com.eldeza.adapter.DeviceOnbindBlueAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.utils.BlueToothUtil;
import com.eldeza.utils.ToastUtil;
import com.eldeza.view.ProgressWheel;
import com.eldeza.view.UserBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备绑定主界面
 */
public class DeviceOnbindActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private UserBar userBar;
	// ListView
	private ListView lvBlueTooth;
	// 设备扫描时间
	private static final long SCAN_PERIOD = 10000;
	// 提示图标
	private TextView tvBluePrompt;
	// 搜索按键
	private TextView tvBlueSrarch;
	private ProgressWheel device_pro;
	// 搜索LIst
	List<BluetoothDevice> deviceList;
	// 绑定设备的layout
	private LinearLayout ll_dndevice;
	// 绑定设备的名字
	private TextView dndevicename;
	// 绑定设备的连接状态
	private TextView dndevicestatu;
	// 绑定设备的图标
	private ImageView dndeviceimg;
	// List的适配器
	private DeviceOnbindBlueAdapter blueAdapter;
	private BluetoothAdapter mBlueAdapter;
	// 设备连接的Service
	private UartService mService = null;
	private Handler mHandler;
	private BluetoothDevice mDevice;
	// 蓝牙请求码
	private final int BLUETOOTH_OPEN = 1;
	private Context mContext;
	// 设备的地址
	private String deviceAdress;
	// 存储rssi
	Map<String, Integer> devRssiValues;
	// 缓存文件
	private String mPath;
	/**
	 * Set from an item tap until a disconnect or sync broadcast arrives; while it is true, the
	 * scan timeout leaves the progress wheel showing because a connection is still pending.
	 */
	private boolean isItem = false;
	// ListBltech搜索到的设备的对象集合
	private Set<BluetoothDevice> devices;
	private TextView mBle;
	private ImageView mImg;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * isConnect, deviceName and device start from preferences in init; device holds the MAC
	 * address that the sync broadcast saves and that a tap on the bound panel reconnects to.
	 */
	private boolean isConnect;
	private String deviceName;
	private String device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_onbind);
		mContext = this;
		// initView must run before init, because init attaches the adapter to the list view found
		// there; init must run before setDevice, which reads the preference fields.
		initView();
		init();
		service_init();
		setDevice();
		Log.i("string", getFilesDir().toString());
		// mBlueAdapter is assigned only here, after setDevice, so nothing earlier in onCreate can
		// use it; getDefaultAdapter returns null on hardware without Bluetooth.
		mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
		getBlueToothStatu();
	}

	private void init() {
		preferences = getSharedPreferences("device", MODE_PRIVATE);
		editor = preferences.edit();
		// With nothing saved, isConnect is false and the name and address are empty strings, so
		// setDevice shows the scan list.
		isConnect = preferences.getBoolean("connect", false);
		deviceName = preferences.getString("dndevicename", "");
		device = preferences.getString("deviceadr", "");
		// The service reference is read once from the application static; the connect and
		// disconnect calls below use this copy.
		mService = MyApplication.mService;
		deviceList = new ArrayList<BluetoothDevice>();
		devRssiValues = new HashMap<String, Integer>();
		mHandler = new Handler();
		blueAdapter = new DeviceOnbindBlueAdapter(mContext, deviceList);
		lvBlueTooth.setAdapter(blueAdapter);
		mDevice = null;
		lvBlueTooth.setOnItemClickListener(this);
	}

	private void initView() {
		userBar = (UserBar) findViewById(R.id.bar_deviceonbind);
		userBar.SetTitleBar();
		userBar.SetUserTitle("设备绑定");
		ll_dndevice = (LinearLayout) findViewById(R.id.ll_dndevice);
		device_pro = (ProgressWheel) findViewById(R.id.device_pro);
		dndevicename = (TextView) findViewById(R.id.dndevicename);
		dndevicestatu = (TextView) findViewById(R.id.dndevicestatu);
		dndeviceimg = (ImageView) findViewById(R.id.dndeviceimg);
		tvBluePrompt = (TextView) findViewById(R.id.tv_blueprompt);
		tvBlueSrarch = (TextView) findViewById(R.id.tv_bluesearch);
		lvBlueTooth = (ListView) findViewById(R.id.lv_bluetooth);
		ll_dndevice.setOnClickListener(this);
		tvBlueSrarch.setOnClickListener(this);
		setUserOnclieck();
	}

	/**
	 * 初始化readly
	 */
	public void initReadly() {

	}

	/**
	 * 设置设备
	 */
	public void setDevice() {
		// The bound panel has two looks, chosen by MyApplication.isReadly: when ready it shows
		// "name: address" and the connected icon, otherwise only the name and the not-connected
		// icon.
		if (isConnect) {
			ll_dndevice.setVisibility(View.VISIBLE);
			tvBlueSrarch.setText("解除绑定");
			if (MyApplication.isReadly) {
				dndevicename.setText(deviceName + ": " + device);
				dndevicestatu.setText("已连接");
				dndeviceimg.setImageResource(R.drawable.lianshang);
			} else {
				dndevicename.setText(deviceName);
				dndevicestatu.setText("未连接");
				dndeviceimg.setImageResource(R.drawable.bleweilianjie);
			}
			lvBlueTooth.setVisibility(View.GONE);
		} else {

			// The search button text is not changed here; the unbind branch of onClick resets it
			// to "搜索".
			ll_dndevice.setVisibility(View.GONE);
			lvBlueTooth.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 注册广播接收器
	 */
	private void service_init() {
		// 注册广播
		LocalBroadcastManager.getInstance(this).registerReceiver(
				UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
	}

	// 广播监听器
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A GATT connect only logs. The bound state is set only by "com.blue.syn", so the UI
			// stays in its connecting state until a sync or a disconnect broadcast.
			if (action.equals("com.bltech.mobile.ACTION_GATT_CONNECTED")) {
				Log.i("DeviceOnbindActivity", "连接成功，发送广播");

			}
			// This also fires for an already bound device; isConnect stays true, so setDevice
			// shows the panel as "未连接" rather than hiding it.
			if (action.equals("com.bltech.mobile.ACTION_GATT_DISCONNECTED")) {
				// 广播接收到设备连接断开消息
				Log.i("DeviceOnbindActivity", "连接失败，发送广播");
				ToastUtil.Toast(mContext, "连接失败，请确认手环是否打开，或者连接的是否为指定手环");
				userBar.setBackClickable(true);
				device_pro.setVisibility(View.GONE);
				isItem = false;
				MyApplication.isReadly = false;
				setDevice();
			}
			// Saves the address and name captured by onItemClick, or the ones loaded from
			// preferences when the saved panel was tapped. commit writes synchronously before the
			// UI is refreshed.
			if (action.equals("com.blue.syn")) {
				Log.i("com.blue.syn", "手环设备上传成功");
				userBar.setBackClickable(true);
				device_pro.setVisibility(View.GONE);
				isItem = false;
				isConnect = true;
				editor.putString("deviceadr", device);
				editor.putBoolean("connect", isConnect);
				editor.putString("dndevicename", deviceName);
				editor.commit();
				MyApplication.isReadly = true;
				setDevice();
			}

		}
	};

	private static boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取蓝牙的状态
	 */
	public void getBlueToothStatu() {
		// The prompt is shown whenever the helper reports Bluetooth as not open, and hidden
		// otherwise.
		if (BlueToothUtil.isOpenBlue(mBlueAdapter)) {
			tvBluePrompt.setVisibility(View.GONE);
		} else {
			tvBluePrompt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 搜索附近蓝牙并显示
	 */
	public void getNearbyBlueTooth() {
		if (!getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(getApplicationContext(), "蓝牙不支持ble", Toast.LENGTH_LONG)
					.show();
			finish();
		}
		// 如果没有在扫描的时候
		if (!mScanning) {
			scanLeDevice(true);
		}
	}

	private boolean mScanning;

	@SuppressLint("NewApi")
	@TargetApi(18)
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// 扫描时间到后停止扫描
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					if (!isItem) {
						device_pro.setVisibility(View.GONE);
					}
					mBlueAdapter.stopLeScan(mLeScanCallback);

				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBlueAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			device_pro.setVisibility(View.GONE);
			mBlueAdapter.stopLeScan(mLeScanCallback);
		}

	}

	/**
	 * 用户头部的监听事件
	 */
	public void setUserOnclieck() {
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			@Override
			public void onclick() {
				// 返回监听事件
				finish();
				// The receiver is unregistered here as well as in onDestroy.
				LocalBroadcastManager.getInstance(mContext)
						.unregisterReceiver(UARTStatusChangeReceiver);
			}
		});
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// LE scan callbacks arrive off the main thread, so the list and adapter are only
			// touched inside runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addDevice(device, rssi);

				}
			});
		}

	};

	/**
	 * 这是在刷新之后会将搜索到的添加到ListView
	 */
	private void addDevice(BluetoothDevice device, int rssi) {
		// Devices are deduplicated by MAC address with a linear search. The RSSI map is updated on
		// every report, so it keeps the latest reading. For example, two reports of one address at
		// -60 and then -70 give one row and a stored -70.
		boolean deviceFound = false;
		for (BluetoothDevice listDev : deviceList) {
			if (listDev.getAddress().equals(device.getAddress())) {
				deviceFound = true;
				break;
			}
		}
		// 设置rssi值
		devRssiValues.put(device.getAddress(), rssi);
		// 添加到list中
		if (!deviceFound) {
			deviceList.add(device);
			blueAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 搜索按钮和已绑定设备的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索按钮的点击事件
		case R.id.tv_bluesearch:
			// The button's action depends on its label: "搜索" starts a fresh scan; "解除绑定" clears
			// the saved binding, disconnects and then scans. The enable request is asynchronous,
			// so the scan below starts without waiting for it.
			if (!mBlueAdapter.isEnabled()) {
				tvBluePrompt.setVisibility(View.VISIBLE);
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, BLUETOOTH_OPEN);
			}
			if (tvBlueSrarch.getText().toString().equals("搜索")) {
				if (!mBlueAdapter.isEnabled()) {
					tvBluePrompt.setVisibility(View.VISIBLE);
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, BLUETOOTH_OPEN);
				}
			}

			if (tvBlueSrarch.getText().toString().equals("解除绑定")) {
				isConnect = false;
				// clear removes every key in the "device" file; connect=false is then written back
				// in the same commit.
				editor.clear();
				editor.putBoolean("connect", isConnect);
				MyApplication.isReadly = false;
				editor.commit();
				setDevice();
				mService.disconnect();
				tvBlueSrarch.setText("搜索");
			}
			// The list is emptied before each scan under either label, so results from an earlier
			// scan disappear.
			deviceList.clear();
			blueAdapter.notifyDataSetChanged();
			device_pro.setVisibility(View.VISIBLE);
			getNearbyBlueTooth();
			break;
		// 绑定成功列表连接事件
		case R.id.ll_dndevice:
			// Reconnects to the saved address; back stays disabled until a disconnect or sync
			// broadcast enables it again.
			device_pro.setVisibility(View.VISIBLE);
			userBar.setBackClickable(false);
			userBar.setClickable(false);
			mService.connect(device);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The result of the system enable dialog only toggles the prompt; no scan is restarted.
		case BLUETOOTH_OPEN:
			if (resultCode == Activity.RESULT_OK) {
				tvBluePrompt.setVisibility(View.GONE);
			} else {
				tvBluePrompt.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(UARTStatusChangeReceiver);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	// item列表的点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes deviceList directly, which matches the rows because the adapter was
		// built over that same list. The address and name are kept for the sync handler.
		if (BlueToothUtil.isOpenBlue(mBlueAdapter)) {
			device_pro.setVisibility(View.VISIBLE);
			userBar.setBackClickable(false);
			isItem = true;

			mBlueAdapter.stopLeScan(mLeScanCallback);
			mDevice = deviceList.get(position);

			Log.d("... onActivityResultdevice.address==", mDevice
					+ "mserviceValue666" + mService);
			mBle = (TextView) view.findViewById(R.id.devicestatu);
			mImg = (ImageView) view.findViewById(R.id.deviceimg);
			Log.i("getAddress", "" + mDevice.getAddress());
			device = mDevice.getAddress();
			deviceName = mDevice.getName();
			mService.connect(mDevice.getAddress());

		} else {
			Toast.makeText(getApplicationContext(), "请先打开蓝牙", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 设备连接状态及同步广播的过滤器
	 * 
	 * @return
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		// The filter lists seven actions, but the receiver acts only on the disconnect and
		// "com.blue.syn" actions and logs the connect action.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.bltech.mobile.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.bltech.mobile.ACTION_DEVICE");
		intentFilter.addAction("com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_UART");
		intentFilter.addAction("com.blue.syn");
		return intentFilter;
	}

}
