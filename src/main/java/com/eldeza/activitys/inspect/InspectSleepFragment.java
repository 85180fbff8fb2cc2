/*
 * Shows one night's sleep summary for the date picked on the host activity's bar, and syncs new
 * sleep records from a wristband to a server. The summary comes from a GET request keyed by user
 * id and day. A sync click registers this fragment as a UartService callback, asks the band for
 * sleep data and opens a dump file. getPerson then collects the keyed band messages into per-day
 * totals; on the finishing message it hands off through the handler to submitSleepJSon, which
 * uploads them. Uploads that fail are stored in DbsleepManager, and sendjson resends them from
 * onCreate and onResume.
 */
package com.eldeza.activitys.inspect;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.DeviceOnbindActivity;
import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.db.DbsleepManager;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabRecordActivity;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.hbguard.heart.HeartHistoryActivity;
import com.eldeza.model.inspect.SleepHomeInfo;
import com.eldeza.model.inspect.SleepInfoDetail;
import com.eldeza.model.inspect.SleepInfostr;
import com.eldeza.receiver.ClockBroadcastReceiver;
import com.eldeza.utils.BlueToothUtil;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.DateUtils;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.CustomDiaLog;
import com.eldeza.view.CustomProgressDialig;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectSleepFragment extends Fragment implements View.OnClickListener, UartService.Callback,
		ClockBroadcastReceiver.BlueToothStatuCallBack {
	private View mView;
	private TextView tvSleepTime;
	private TextView tvSleepRadio;
	private TextView tvSleepLong;
	private TextView tvSleepFell;
	private TextView TvSleepWakeup;
	private HbGuardBar hbGuardBar;
	private ImageView ivSleepSync;
	private ImageView ivSleepShare;
	/**
	 * Dump file for the band messages of the current sync. cereteFile opens it, writesd appends to
	 * it and onDestroy closes it.
	 */
	private FileOutputStream outputStream;
	private boolean isOpen = false;
	/**
	 * Mirrors the "connect" preference. BlueRemind treats false as no band bound and shows the
	 * bind prompt.
	 */
	private boolean isConnect;
	private SleepHomeInfo sleepHomeInfo;
	private SleepHomeInfo.SleepRecord sleepRecord;
	private LayoutInflater inflater;
	private ImageView mSleepReport;
	private String mPath;
	private File file;
	/**
	 * Holds the bar's date text in getNowValue and the file timestamp in cereteFile, so its value
	 * depends on which of them ran last.
	 */
	private String time;
	private BluetoothAdapter bluetoothAdapter;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String address;
	private TextView tvHeartBlue;
	private ProgressWheel sleep_pro;
	private UartService mService;
	private CustomProgressDialig dialig;
	/**
	 * True while no sync is running. A sync click clears it, and every end path of submitSleepJSon
	 * sets it again. The key 6 message only triggers an upload while it is false.
	 */
	private boolean isTong = true;
	private DbsleepManager manager;
	/**
	 * Segments from key 5 messages accepted in the current sync, in arrival order. They are
	 * cleared once the upload gets a response.
	 */
	private List<SleepInfoDetail> infoDetails;
	private SleepInfoDetail infoDetail;
	/**
	 * One entry per day, matched by its ts value. Each entry holds the summed total, light and
	 * deep times of the segments that fall on that day.
	 */
	private List<SleepInfostr> infostrs;
	private SleepInfostr infostr;
	/**
	 * Built by submitSleepJSon and read later by getParams and the error listener. Both listeners
	 * set these back to null.
	 */
	JSONArray sleepStr;
	JSONArray detailStr;
	String longstarttime;
	String longovertime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initView();
	}

	/**
	 * Runs from onCreate, where getActivity is already attached. It registers with
	 * ClockBroadcastReceiver so that BlueCall gets Bluetooth changes, and it reads the bound
	 * address and connect flag from the "device" preferences.
	 */
	private void init() {
		mService = MyApplication.mService;
		sleepHomeInfo = new SleepHomeInfo();
		sleepRecord = new SleepHomeInfo.SleepRecord();
		ClockBroadcastReceiver.CallBack(this);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		preferences = getActivity().getSharedPreferences("device", 0);
		editor = preferences.edit();
		isConnect = preferences.getBoolean("connect", false);
		address = preferences.getString("deviceadr", "");
		infoDetails = new ArrayList<SleepInfoDetail>();
		infostrs = new ArrayList<SleepInfostr>();
		mPath = getSdCardPath();

		manager = new DbsleepManager(getActivity());
		// Resends uploads that failed earlier, before anything else loads.
		if (manager.isHave()) {
			sendjson();
		}
	}

	/**
	 * The layout is inflated here instead of in onCreateView, so onCreateView hands back this same
	 * view. BlueRemind is called last because it needs tvHeartBlue and sleep_pro already found.
	 */
	private void initView() {
		inflater = LayoutInflater.from(getActivity());
		mView = inflater.inflate(R.layout.inspect_sleep, null);
		tvSleepTime = (TextView) mView.findViewById(R.id.sleep_time);
		tvSleepRadio = (TextView) mView.findViewById(R.id.sleep_radio);
		tvSleepLong = (TextView) mView.findViewById(R.id.sleep_long);
		TvSleepWakeup = (TextView) mView.findViewById(R.id.sleep_wakeup);
		tvSleepFell = (TextView) mView.findViewById(R.id.sleep_fell);
		ivSleepSync = (ImageView) mView.findViewById(R.id.sleep_sync);
		ivSleepShare = (ImageView) mView.findViewById(R.id.sleep_share);
		mSleepReport = (ImageView) mView.findViewById(R.id.sleep_danganiv);
		tvHeartBlue = (TextView) mView.findViewById(R.id.tv_sleepblue);
		dialig = new CustomProgressDialig(getActivity(), "正在连接", R.anim.bgm_doubi);
		sleep_pro = (ProgressWheel) mView.findViewById(R.id.sleep_pro);
		tvHeartBlue.setOnClickListener(this);
		mSleepReport.setOnClickListener(this);
		ivSleepSync.setOnClickListener(this);
		ivSleepShare.setOnClickListener(this);
		BlueRemind();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bar is looked up in the activity's layout, which is set by now, also when the
		// activity is recreated.
		hbGuardBar = (HbGuardBar) getActivity().findViewById(R.id.inspect_bar);
		// Registers the bar listener first, then loads the day the bar currently shows.
		setHbGuardBarCreate();
		getNowValue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Branches on the label text that BlueRemind set, so these strings must match its
			// texts exactly. Any other text does nothing.
			case R.id.tv_sleepblue:
				String bluesta = tvHeartBlue.getText().toString();
				if (bluesta.equals("蓝牙关闭，点击打开")) {
					BlueToothUtil.openBlue(bluetoothAdapter);
				} else if (bluesta.equals("手环没有绑定，点击进入绑定界面")) {
					sendIntent(2);
				} else {
					if (bluesta.equals("点击连接手环")) {
						if (mService != null) {
							mService.connect(address);
							sleep_pro.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case R.id.sleep_sync:
				sleep_pro.setVisibility(View.VISIBLE);
				ToastUtil.Toast(getActivity(), "同步正在运行");

				if (mService == null) {
					ToastUtil.Toast(getActivity(), "手环没有连接");
					sleep_pro.setVisibility(View.GONE);
				} else {
					// The flag and the unclickable button keep a second sync from starting while
					// one is running.
					if (isTong) {
						isTong = false;
						ivSleepSync.setClickable(false);
						mService.addCallback(this);
						int ret = packetProtoUtil.sleepRsyn(mService);
						Log.i("ret", ret + "");
						// A result of -1 is treated as no connection. The sync state is undone and
						// the callback removed, so no band data reaches getPerson.
						if (ret == -1) {
							isTong = true;
							ToastUtil.Toast(getActivity(), "请确定蓝牙以连接");
							sleep_pro.setVisibility(View.GONE);
							ivSleepSync.setClickable(true);
							mService.delectCallback();
						} else {
							Date d = new Date();
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
							String todaytime = format.format(d);
							// Sets the bar to today, so the getNowValue that follows a successful
							// upload queries today's record.
							hbGuardBar.setTimeText(todaytime);
							mPath.equals("不适用");
							cereteFile();
						}
					}
				}
				break;
			case R.id.sleep_share:
				showShareDialog();
				break;
			case R.id.sleep_danganiv:
				sendIntent();
				break;
			default:
				break;
		}
	}

	/**
	 * Type 1 opens the history screen with an empty bundle, type 2 the bind screen, and type 3 the
	 * record tab with value 0.
	 */
	public void sendIntent(int type) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (type == 1) {
			intent.setClass(getActivity(), HeartHistoryActivity.class);
			intent.putExtras(bundle);
		} else if (type == 2) {
			intent.setClass(getActivity(), DeviceOnbindActivity.class);
		} else if (type == 3) {
			intent.setClass(getActivity(), TabRecordActivity.class);
			bundle.putInt("value", 0);
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 获得SD卡的路径
	 * 
	 * @return SD卡路径，没有SD卡时为"不适用"
	 */
	public static String getSdCardPath() {
		String sdpath = null;
		boolean exist = ExistSDCard();
		if (exist) {
			sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdpath = "不适用";
		}
		return sdpath;
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	private static boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens the record tab with value 3, where sendIntent(3) passes 0.
	 */
	private void sendIntent() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TabRecordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("value", 3);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 显示分享对话框
	 */
	private void showShareDialog() {
		// Built from the labels currently on screen, so the defaults from setTextHollow are shared
		// when no record was loaded.
		final String sleepdata = "您昨晚 " + tvSleepFell.getText().toString() + " 睡着，"
				+ TvSleepWakeup.getText().toString() + "睡醒。 一共睡眠" + tvSleepLong.getText().toString() + ",深睡"
				+ tvSleepTime.getText().toString();
		// The percent parameter drops the last character of the ratio label. For example, "35%"
		// becomes "35".
		final String sleepurl = UrlApi.sleepShare + "sleepDeepTime=" + tvSleepTime.getText().toString()
				+ "&sleepKeepTime=" + tvSleepLong.getText().toString() + "&percent="
				+ tvSleepRadio.getText().toString().substring(0, tvSleepRadio.getText().toString().length() - 1)
				+ "&sleepBeginTime=" + tvSleepFell.getText().toString() + "&sleepEndTime="
				+ TvSleepWakeup.getText().toString();
		final CustomDiaLog share = new CustomDiaLog(getActivity(), sleepdata, 2);
		share.setOnShareDisanfangListener(new CustomDiaLog.OnShareDisanfangListener() {

			@Override
			public void onShareDisanfang() {
				share.dismiss();
				ShareContent.shareContent("示例应用+", sleepdata, sleepurl, getActivity());
			}
		});
		share.setOnShareDongtaiListener(new CustomDiaLog.OnShareDongtaiListener() {

			@Override
			public void onShareDongtai() {
				share.dismiss();
				// Captures the fragment view as an image and adds its file url to
				// MutualAlbumAdapter's static selection before DynamicRelease starts.
				String shareUrl = DeUtils.getFileUrl(DeUtils.getSmallBitmap(mView), false);
				MutualAlbumAdapter.mSeletedImg.add(shareUrl);
				Intent intent = new Intent(getActivity(), DynamicRelease.class);
				startActivity(intent);
			}
		});
		share.show();
	}

	/**
	 * Volley delivers both listeners on the main thread. A resultcode of "1" fills the labels; any
	 * other code or a network error falls back to the defaults.
	 */
	protected void getGsonSleepInspect(String time) {
		String url = "http://health.example/detect/sleep_query?userId=" + MyApplication.UserInfo.id + "&recordTs="
				+ time;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				Log.i("睡眠获取网络数据", arg0);
				sleepHomeInfo = gson.fromJson(arg0, SleepHomeInfo.class);
				if (sleepHomeInfo.resultcode.equals("1")) {
					setTextContent(sleepHomeInfo.sleepRecord);
				} else {
					setTextHollow();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				setTextHollow();
			}
		});
		MyApplication.getHttpQueues().add(request);
	}

	/**
	 * Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" value are its HH:mm part, so the begin and
	 * end strings need at least 16 characters.
	 */
	protected void setTextContent(SleepHomeInfo.SleepRecord sleepRecord) {
		tvSleepFell.setText(sleepRecord.sleepBeginTime.substring(11, 16));
		tvSleepRadio.setText(DateFormatUtil.getSleepPercent(sleepRecord.deepTime, sleepRecord.totalTime));
		tvSleepTime.setText(DateFormatUtil.getHourMinute(sleepRecord.deepTime));
		TvSleepWakeup.setText(sleepRecord.sleepEndTime.substring(11, 16));
		tvSleepLong.setText(DateFormatUtil.getHourMinute(sleepRecord.totalTime));

	}

	/**
	 * 设置默认值
	 */
	public void setTextHollow() {
		tvSleepFell.setText("00:00");
		tvSleepRadio.setText("0%");
		tvSleepTime.setText("0小时");
		TvSleepWakeup.setText("00:00");
		tvSleepLong.setText("0小时");
	}

	/**
	 * The bar belongs to the activity, so the listener is set again each time this fragment is
	 * shown. That way a click on the bar reloads this fragment's day.
	 */
	public void setHbGuardBarCreate() {
		hbGuardBar.setViewChangeListener(new HbGuardBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				getNowValue();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Bluetooth or the binding may have changed while the fragment was hidden, so both are
		// read again before the label is redrawn.
		if (!hidden) {
			setHbGuardBarCreate();
			isOpen = BlueToothUtil.isOpenBlue(bluetoothAdapter);
			isConnect = preferences.getBoolean("connect", false);
			BlueRemind();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isConnect = preferences.getBoolean("connect", false);
		BlueRemind();
		// Each resume retries any uploads still stored.
		if (manager.isHave()) {
			sendjson();
		}
	}

	/**
	 * With no segments or no day totals, only the sync state is reset and no request is sent. Each
	 * item's SendString is parsed into an object. An item that fails to parse is logged and left
	 * out of the array.
	 */
	public synchronized void submitSleepJSon() {
		if (infoDetails.size() == 0 || infostrs.size() == 0) {
			sleep_pro.setVisibility(View.GONE);
			ivSleepSync.setClickable(true);
			isTong = true;
			return;
		} else {
			sleepStr = new JSONArray();
			detailStr = new JSONArray();
			for (int i = 0; i < infoDetails.size(); i++) {
				Log.i("Json", infoDetails.get(i).SendString());
				try {
					JSONObject object = new JSONObject(infoDetails.get(i).SendString());
					detailStr.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.i("detailStr", detailStr.toString());
			for (int i = 0; i < infostrs.size(); i++) {
				Log.i("Json", infostrs.get(i).SendString());
				try {
					JSONObject object = new JSONObject(infostrs.get(i).SendString());
					sleepStr.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.i("sleepStr", sleepStr.toString());
			StringRequest request = new StringRequest(Request.Method.POST, UrlApi.SleepSyncUrl,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							Log.i("arg0睡眠同步成功", arg0.toString());

							// Any response that parses as JSON ends the sync and empties the
							// buffers. Only resultcode "1" reloads the day; any other code shows
							// the defaults.
							try {
								JSONObject object = new JSONObject(arg0);
								String result = object.getString("resultcode");
								sleep_pro.setVisibility(View.GONE);
								ivSleepSync.setClickable(true);
								isTong = true;
								sleepStr = null;
								detailStr = null;
								infoDetails.clear();
								infostrs.clear();
								if (result.equals("1")) {
									getNowValue();
								} else {
									setTextHollow();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.i("arg0睡眠同步失败", "失败");
							Log.i("sleepStr", sleepStr.toString());
							// Keeps both arrays as strings in the database, so sendjson can send
							// them again on a later create or resume.
							manager.add(MyApplication.UserInfo.id, sleepStr.toString(), detailStr.toString());
							infoDetails.clear();
							infostrs.clear();
							sleepStr = null;
							detailStr = null;
							ToastUtil.Toast(getActivity(), "同步失败，请检查网络");
							sleep_pro.setVisibility(View.GONE);
							ivSleepSync.setClickable(true);
							isTong = true;
							setTextHollow();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userId", MyApplication.UserInfo.id);
					map.put("sleepStr", sleepStr.toString());
					map.put("detailStr", detailStr.toString());
					return map;
				}
			};
			// 5000 ms timeout with no retries; a timeout goes straight to the error listener.
			request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
			MyApplication.getHttpQueues().add(request);
		}
	}

	/**
	 * Created on the main thread together with the fragment, so the upload started by getPerson's
	 * key 6 message runs on the main thread. Removing the callback afterwards stops later band
	 * messages from reaching getPerson.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				submitSleepJSon();
				mService.delectCallback();
			}
		}
	};

	/**
	 * Zero until the first accepted segment in this fragment's life. After that, every segment is
	 * first matched against infostrs by ts.
	 */
	private int start = 0;

	/**
	 * An offset of 0 days passes the bar's own date to the query.
	 */
	public void getNowValue() {
		time = hbGuardBar.getTimeText();
		getGsonSleepInspect(DateFormatUtil.dataAddorReduce(time, 0));
	}

	/**
	 * Flattens the arrays of every stored row into one pair of arrays. If a row does not parse,
	 * flattening stops there and the objects gathered so far are still sent.
	 */
	public void sendjson() {
		List<String> datas = manager.getsleepStr();
		List<String> datadetai = manager.getdetailStr();
		final JSONArray sleepStrs = new JSONArray();
		final JSONArray detailStrs = new JSONArray();
		try {
			for (int i = 0; i < datas.size(); i++) {
				JSONArray object = new JSONArray(datas.get(i));
				for (int k = 0; k < object.length(); k++) {
					JSONObject object2 = object.getJSONObject(k);
					sleepStrs.put(object2);
				}
			}
			for (int j = 0; j < datadetai.size(); j++) {
				JSONArray object = new JSONArray(datadetai.get(j));
				for (int k = 0; k < object.length(); k++) {
					JSONObject object2 = object.getJSONObject(k);
					detailStrs.put(object2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("sleepStrs.toString()", sleepStrs.toString());
		Log.i("detailStrs.toString()", detailStrs.toString());

		StringRequest request = new StringRequest(Request.Method.POST, UrlApi.SleepSyncUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("arg0运动服", arg0.toString());
						// Any response removes the stored rows. On an error they stay for the next
						// resend.
						manager.deleteOldPerson();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("arg0运动服", "失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userId", MyApplication.UserInfo.id);
				map.put("sleepStr", sleepStrs.toString());
				map.put("detailStr", detailStrs.toString());
				return map;
			}
		};
		// 2000 ms timeout with no retries.
		request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 0));
		MyApplication.getHttpQueues().add(request);
	}

	private void cereteFile() {
		// The directory is <mPath>/hbguard/sleep. Each sync opens a new file named by the current
		// time in yyyyMMddHHmmss form, with ".txt" added.
		file = new File(mPath + "/hbguard/" + "sleep");
		if (!file.exists()) {
			Log.i("mkdirs", "mkdirs");
			file.mkdirs();
		}
		try {
			Log.i("file", file.getPath());
			time = DateUtils.getCurrentDate("yyyyMMddHHmmss");
			outputStream = new FileOutputStream(file + "/" + time + ".txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while no file is open. Messages are written back to back with no separator, in
	 * the default charset.
	 */
	public void writesd(String value) {
		if (outputStream != null) {
			byte[] buf = value.getBytes();

			try {
				outputStream.write(buf, 0, buf.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getPerson(String value) {
		try {
			Log.i("睡眠数据", value);
			// Each band message is an object with an integer "key" and a "value" string that
			// itself holds JSON.
			JSONObject parser = new JSONObject(value);
			int key = parser.getInt("key");
			String values = parser.getString("value");
			JSONObject json = new JSONObject(values);

			switch (key) {
				case 4:
					Log.i("睡眠总量", json.toString());
					sleepRecord.sleepBeginTime = json.getString("begintime");
					sleepRecord.sleepEndTime = json.getString("endtime");
					// The value is not kept; the call only throws when "datasum" is missing.
					json.getInt("datasum");
					writesd(json.toString());
					break;
				case 5:
					Log.i("睡眠细节", json.toString());
					writesd(json.toString());
					infostr = new SleepInfostr();
					infoDetail = new SleepInfoDetail();
					String comTime = DateFormatUtil.getDataTime(json.getString("endtime"));
					infoDetail.sleepsBegin = json.getString("begintime");
					infoDetail.sleepsEnd = json.getString("endtime");
					infoDetail.sleepsStatus = json.getInt("sleepstatus");
					// A segment counts only when its end time yields a day and getSleepMinute
					// gives at most 300 for it. Rejected segments are still written to the dump
					// file.
					if (comTime != null && DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
							infoDetail.sleepsEnd) <= 300) {
						infoDetails.add(infoDetail);
						boolean istrue = false;
						Log.i("comTime", comTime);
						if (start != 0) {
							for (int i = 0; i < infostrs.size(); i++) {
								// The segment's length goes to the total of the entry with the
								// same day. Status 1 adds it to light time, statuses 2 and 3 add
								// it to deep time, and status 0 adds it only to the total. For
								// example, a status 2 segment of 40 adds 40 to both total and
								// deep.
								if (infostrs.get(i).ts.equals(comTime)) {
									infostrs.get(i).totalTime = infostrs.get(i).totalTime
											+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin, infoDetail.sleepsEnd);
									if (infoDetail.sleepsStatus != 0) {
										if (infoDetail.sleepsStatus == 1) {
											infostrs.get(i).lightTime = infostrs.get(i).lightTime
													+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
															infoDetail.sleepsEnd);
										} else if (infoDetail.sleepsStatus == 2) {
											infostrs.get(i).deepTime = infostrs.get(i).deepTime
													+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
															infoDetail.sleepsEnd);
										} else if (infoDetail.sleepsStatus == 3) {
											infostrs.get(i).deepTime = infostrs.get(i).deepTime
													+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
															infoDetail.sleepsEnd);
										}
									}
									istrue = true;
								}
							}
							// No entry for this day yet, so a new one starts with this segment.
							// Its begin time is the segment's begin, and its end stays blank until
							// the key 6 message.
							if (!istrue) {
								infostr.totalTime = DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
										infoDetail.sleepsEnd);
								infostr.deepTime = 0;
								infostr.lightTime = 0;
								infostr.sleepBeginTime = infoDetail.sleepsBegin;
								infostr.sleepEndTime = "";
								infostr.ts = comTime;
								if (infoDetail.sleepsStatus != 0) {
									if (infoDetail.sleepsStatus == 1) {
										infostr.lightTime = infostr.lightTime
												+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
														infoDetail.sleepsEnd);
									} else if (infoDetail.sleepsStatus == 2) {
										infostr.deepTime = infostr.deepTime
												+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
														infoDetail.sleepsEnd);
									} else if (infoDetail.sleepsStatus == 3) {
										infostr.deepTime = infostr.deepTime
												+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
														infoDetail.sleepsEnd);
									}
								}
								infostrs.add(infostr);
							}
						} else {
							infostr.totalTime = DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
									infoDetail.sleepsEnd);
							infostr.deepTime = 0;
							infostr.lightTime = 0;
							infostr.sleepBeginTime = infoDetail.sleepsBegin;
							infostr.sleepEndTime = "";
							infostr.ts = comTime;
							if (infoDetail.sleepsStatus != 0) {
								if (infoDetail.sleepsStatus == 1) {
									infostr.lightTime = infostr.lightTime
											+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
													infoDetail.sleepsEnd);
								} else if (infoDetail.sleepsStatus == 2) {
									infostr.deepTime = infostr.deepTime
											+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
													infoDetail.sleepsEnd);
								} else if (infoDetail.sleepsStatus == 3) {
									infostr.deepTime = infostr.deepTime
											+ DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
													infoDetail.sleepsEnd);
								}
							}
							infostrs.add(infostr);
							start++;
						}
						longstarttime = json.getString("begintime");
						longovertime = json.getString("endtime");
					}
					break;
				case 6:
					Log.i("睡眠同步完成", json.toString());
					// Each end time is derived from the entry's begin time plus its summed total,
					// since segments only add up durations.
					for (int i = 0; i < infostrs.size(); i++) {
						infostrs.get(i).sleepEndTime = DateFormatUtil.endSleepTime(infostrs.get(i).sleepBeginTime,
								infostrs.get(i).totalTime);
					}
					// Band data that arrives with no sync running is not uploaded.
					if (!isTong) {
						Log.i("睡眠调用handle", "睡眠");
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
			manager.closeDB();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the label to one of three prompts that onClick matches by text. With Bluetooth on and a
	 * band bound, the label is hidden once MyApplication.isReadly is true, and otherwise asks the
	 * user to connect. With Bluetooth off, the service is also disconnected.
	 */
	public void BlueRemind() {
		isOpen = BlueToothUtil.isOpenBlue(bluetoothAdapter);
		Log.i("蓝牙状态", isOpen + "");
		if (isOpen) {
			tvHeartBlue.setVisibility(View.VISIBLE);
			if (!isConnect) {
				tvHeartBlue.setText("手环没有绑定，点击进入绑定界面");
			} else {
				if (MyApplication.isReadly) {
					sleep_pro.setVisibility(View.GONE);
					tvHeartBlue.setVisibility(View.GONE);
				} else {
					sleep_pro.setVisibility(View.GONE);
					tvHeartBlue.setText("点击连接手环");
				}
			}
		} else {
			tvHeartBlue.setVisibility(View.VISIBLE);
			tvHeartBlue.setText("蓝牙关闭，点击打开");
			if (mService != null) {
				mService.disconnect();
			}
		}
	}

	@Override
	public void BlueCall() {
		BlueRemind();
	}
}
