/*
 * Shows one day's sport totals (calories, steps, distance, time) and runs a manual sync with a
 * wristband through the shared UartService. Today's figures come from a local table in
 * DbsportnewManager; any other date picked in the HbGuardBar is fetched over HTTP and parsed with
 * Gson. During a sync the fragment is the service callback and receives JSON packets: key 1 holds
 * today's totals, key 2 the detail records, and key 3 ends the sync through the handler. The
 * handler saves and shows the totals, then posts the details to the server; if that post fails,
 * the details are queued in DbsportManager and sendjson resends them the next time the fragment is
 * created. The isTong flag is true while no sync runs and gates both the sync button and the end
 * packet.
 */
package com.eldeza.activitys.inspect;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.DeviceOnbindActivity;
import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.db.DbsportManager;
import com.eldeza.db.DbsportnewManager;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabRecordActivity;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.hbguard.bluetoth.UartService.Callback;
import com.eldeza.hbguard.heart.HeartHistoryActivity;
import com.eldeza.model.inspect.SportHomeInfo;
import com.eldeza.receiver.ClockBroadcastReceiver;
import com.eldeza.receiver.ClockBroadcastReceiver.BlueToothStatuCallBack;
import com.eldeza.report.model.SportDataInfo;
import com.eldeza.utils.BlueToothUtil;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.DateUtils;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.CustomDiaLog;
import com.eldeza.view.CustomDiaLog.OnShareDisanfangListener;
import com.eldeza.view.CustomDiaLog.OnShareDongtaiListener;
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

/**
 * Acts as the click listener for its own views, as the UartService packet callback (getPerson) and
 * as the Bluetooth status callback (BlueCall) registered with ClockBroadcastReceiver.
 */
public class InspectSportFragment extends Fragment implements OnClickListener,
		Callback, BlueToothStatuCallBack {
	private TextView tvSportCalorie, tvSportStep, tvSportTime, tvSportKM,
			tvSportRemind;
	private TextView tvSportGoal;
	private EditText edGoal;
	private TextView btnGoal, tvHeartBlue;
	private ImageView mSportReport;
	private LayoutInflater inflater;
	private View mView, popuView;
	private UartService mService; // 蓝牙
	private int msportcont = 0;
	private List<SportDataInfo> dataInfos;
	/**
	 * The sync directory, the timestamp used in the current sync file's name, and the stream for
	 * that file, which is handed to the parser for each packet.
	 */
	private File file;
	private String time, address;
	private FileOutputStream outputStream;
	private String mPath;
	/**
	 * TodayInfo holds today's totals from the key 1 packet; ShowSport and getSqliteValue set it to
	 * null after use.
	 */
	private SportDataInfo dataInfo, TodayInfo;
	private ParsesInspect mInspect;
	/**
	 * True while no sync is running; set false when a sync starts and back to true by every end
	 * path in onClick and parse.
	 */
	boolean isTong = true; // 同步
	/**
	 * Built in parse and read later in getParams, when the request is sent, so it stays set until
	 * one of the response listeners clears it.
	 */
	JSONArray array; // 同步用的数据
	private SharedPreferences preferences;
	private Editor editor;
	/**
	 * isConnect is the stored "connect" flag that BlueRemind treats as a bound band; isOpen is
	 * whether the adapter is on.
	 */
	private boolean isConnect, isOpen;
	private BluetoothAdapter bluetoothAdapter;
	private ProgressWheel sport_pro;
	private CustomProgressDialig dialig;
	private DbsportManager manager;
	private DbsportnewManager newManager;

	private PopupWindow popupWindow;
	private SportHomeInfo sportHomeInfo;
	private HbGuardBar hbGuardBar;
	private ImageView ivSportShare, ivSportSync;
	private List<String> tests = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before the first data load, because it reads the preferences and database
		// managers set up here. Both run in onCreate, so the view exists before onCreateView is
		// called; the data is first loaded in onActivityCreated.
		init();
		initView();
	}

	/**
	 * Resets the four figures to "0", which also keeps the step text parseable by getRemindJson.
	 */
	private void setSport() {
		tvSportCalorie.setText("0");
		tvSportStep.setText("0");
		tvSportKM.setText("0");
		tvSportTime.setText("0");
	}

	/**
	 * 初始化数据
	 */
	private void init() {

		// Read once here, so if the service is null at creation it stays null; the connect and
		// sync paths check for that.
		mService = MyApplication.mService;
		TodayInfo = new SportDataInfo();
		dataInfos = new ArrayList<SportDataInfo>();
		// Registers this fragment so BlueCall runs on Bluetooth status broadcasts.
		ClockBroadcastReceiver.CallBack(this);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		preferences = getActivity().getSharedPreferences("device",
				getActivity().MODE_PRIVATE);
		editor = preferences.edit();
		isConnect = preferences.getBoolean("connect", false);
		address = preferences.getString("deviceadr", "");
		manager = new DbsportManager(getActivity());
		newManager = new DbsportnewManager(getActivity());
		// Rows left by a failed upload are sent again on each creation.
		if (manager.isHave()) {
			sendjson();
		}

	}

	/**
	 * 将数据库中的数据传到服务器
	 */
	public synchronized void sendjson() {
		// Each stored row is a JSON string; a row that does not parse is logged and left out of
		// the batch.
		List<String> datas = manager.query();
		JSONArray arrays = new JSONArray();
		for (int i = 0; i < datas.size(); i++) {
			try {
				JSONObject object = new JSONObject(datas.get(i));
				arrays.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.i("arrays.toString() ", arrays.toString());
		StringRequest request = new StringRequest(Method.POST,
				UrlApi.SportSyncUrl, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("运动有老数据，提交服务器", response.toString());
						// deleteOldPerson runs only after a successful response; on failure the
						// table is left as is and the rows are tried again on a later creation.
						manager.deleteOldPerson();

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("运动有老数据，提交服务器", "失败");

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", MyApplication.UserInfo.id);
				map.put("sportsStr", arrays.toString());
				// This resend always uses a target of "50000", while parse sends the goal shown on
				// screen.
				map.put("sportTarget", "50000");
				return map;
			}
		};
		// 5000 ms timeout with zero retries, so each call posts the batch at most once.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
		MyApplication.getHttpQueues().add(request);

	}

	/**
	 * Returns the external storage path when it is mounted, otherwise the marker string "不适用",
	 * which onClick compares against.
	 */
	public static String getSdCardPath() {
		String sdpath = "";
		if (ExistSDCard()) {
			sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdpath = "不适用";
		}
		return sdpath;
	}

	private static boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * The layout is inflated without a parent and kept in mView, which onCreateView returns, so
	 * the same view is reused. BlueRemind at the end needs the adapter from init, which is why
	 * init runs first.
	 */
	private void initView() {
		inflater = LayoutInflater.from(getActivity());
		mView = inflater.inflate(R.layout.insepet_sport, null);
		tvSportCalorie = (TextView) mView.findViewById(R.id.sport_calorie);
		tvSportStep = (TextView) mView.findViewById(R.id.sport_step);
		tvSportGoal = (TextView) mView.findViewById(R.id.sport_goal);
		tvSportTime = (TextView) mView.findViewById(R.id.sport_time);
		tvSportKM = (TextView) mView.findViewById(R.id.sport_km);
		tvSportRemind = (TextView) mView.findViewById(R.id.sport_remind);
		mSportReport = (ImageView) mView.findViewById(R.id.sport_danganiv);
		tvHeartBlue = (TextView) mView.findViewById(R.id.tv_sportblue);
		sport_pro = (ProgressWheel) mView.findViewById(R.id.sport_pro);
		sportHomeInfo = new SportHomeInfo();
		dialig = new CustomProgressDialig(getActivity(), "正在连接",
				R.anim.bgm_doubi);
		ivSportSync = (ImageView) mView.findViewById(R.id.sport_sync);
		ivSportShare = (ImageView) mView.findViewById(R.id.sport_share);
		BlueRemind();
		tvSportGoal.setOnClickListener(this);
		ivSportShare.setOnClickListener(this);
		ivSportSync.setOnClickListener(this);
		tvHeartBlue.setOnClickListener(this);
		mSportReport.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up in the activity's layout, which is set by now, also when it is recreated.
		hbGuardBar = (HbGuardBar) getActivity().findViewById(R.id.inspect_bar);
		setHbGuardBarCreate();
		getGsonorSqlite();
	}

	String todaytime;

	/**
	 * Formats today as yyyy-MM-dd and compares it with the bar's date text; an equal string reads
	 * the local table, and any other string is sent to the server as recordTs.
	 */
	public void getGsonorSqlite() {
		String time = hbGuardBar.getTimeText();
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		todaytime = format.format(d);
		Log.i("todaytime", todaytime);
		Log.i("time", time);
		if (time.equals(todaytime)) {
			getSqliteValue(MyApplication.UserInfo.id, todaytime);
		} else {
			getGsonSportInspect(time);
		}
	}

	/**
	 * When the table has no row for this user and day, the figures are zeroed.
	 */
	public void getSqliteValue(String uid, String todaytime) {
		if (newManager.isHave(uid, todaytime)) {
			SportDataInfo info = newManager.getSport(uid, todaytime);
			tvSportCalorie.setText(info.Kals + "");
			tvSportStep.setText(info.step + "");
			tvSportKM.setText(info.range + "");
			tvSportTime.setText(info.sporttime);
		} else {
			setSport();
		}
		// Called after the figures are set, because getRemindJson reads the step text.
		getRemindJson();
		// Today's record is cleared after display when no sync is running. The next sync fills it
		// again from a key 1 packet before ShowSport reads it.
		if (isTong) {
			TodayInfo = null;
		}
	}

	/**
	 * Asks the server for a tip that depends on the time of day and on whether the goal was
	 * beaten. If aftOrmon throws, frame stays null.
	 */
	public void getRemindJson() {
		String frame = null;
		try {
			frame = DateFormatUtil.aftOrmon();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both texts must hold plain integers or valueOf throws. Example: goal 50000 and 62000
		// steps gives "std"; 50000 steps equal to the goal gives "usd", because the test is
		// strict.
		int sum = Integer.valueOf(tvSportGoal.getText().toString());
		int run = Integer.valueOf(tvSportStep.getText().toString());
		String signed;
		if (run > sum) {
			signed = "std";
		} else {
			signed = "usd";
		}
		String url = UrlApi.BloodRemind + "timeframe=" + frame + "&" + "signed="
				+ signed + "&" + "category=sporttip";
		StringRequest request = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The response body is shown as the tip; on error the previous tip stays.
						tvSportRemind.setText(response);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		MyApplication.getHttpQueues().add(request);
	}

	/**
	 * Returns the view built in onCreate; the inflater and container passed in are not used.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the stored flag so the banner matches the current preference.
		isConnect = preferences.getBoolean("connect", false);
		BlueRemind();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sportblue:
			// Dispatches on the banner text, so these strings must match exactly what BlueRemind
			// sets.
			String bluesta = tvHeartBlue.getText().toString();
			if (bluesta.equals("蓝牙关闭，点击打开")) {
				BlueToothUtil.openBlue(bluetoothAdapter);
			} else if (bluesta.equals("手环没有绑定，点击进入绑定界面")) {
				sendIntent(2);
			} else if (bluesta.equals("点击连接手环")) {
				if (mService != null) {
					// Connects to the stored address; the wheel shown here is hidden by the next
					// BlueRemind.
					mService.connect(address);
					sport_pro.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.sport_danganiv:
			sendIntent();
			break;
		case R.id.sport_sync: // 运动手动同步
			sport_pro.setVisibility(View.VISIBLE);
			ToastUtil.Toast(getActivity(), "正在同步中");
			if (mService == null) {
				ToastUtil.Toast(getActivity(), "蓝牙连接未成功");
				sport_pro.setVisibility(View.GONE);
			} else {
				// Only one sync at a time: the button is disabled and isTong cleared until parse
				// or the failure branch below undo both.
				if (isTong) {
					ivSportSync.setClickable(false);
					isTong = false;
					mService.addCallback(this);
					// A result of -1 means the request could not be sent, so the flag, wheel,
					// button and callback are all restored.
					if (packetProtoUtil.flashRsyn(mService) == -1) {
						ToastUtil.Toast(getActivity(), "请确定蓝牙以连接");
						isTong = true;
						sport_pro.setVisibility(View.GONE);
						ivSportSync.setClickable(true);
						mService.delectCallback();
					} else {
						// A fresh parser for each sync; the handler drops it when the sync ends.
						mInspect = new ParsesInspect();
						Date d = new Date();
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd");
						String todaytime = format.format(d);
						// The bar is moved to today so the figures shown after the sync belong to
						// the local record being written.
						hbGuardBar.setTimeText(todaytime);
						mPath = getSdCardPath();
						if (mPath.equals("不适用")) {
						}
						// Opens a new file for this sync's raw data; mPath may be the marker
						// string.
						cereteFile();
					}
				}
			}
			break;
		case R.id.sport_share: // 运动分享
			showShareDialog();
			break;
		case R.id.sport_goal:
			// 弹出ＰＯＰｕＰ窗口
			showPopupwindowGoal(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Type 1 opens heart history, 2 the binding screen, and 3 the record tab with value 0.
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
	 * Opens the record tab with value 1.
	 */
	public void sendIntent() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(getActivity(), TabRecordActivity.class);
		bundle.putInt("value", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Shows a full-width goal editor at a fixed offset and dims the window behind it to alpha 0.25
	 * until it is dismissed.
	 */
	private void showPopupwindowGoal(View v) {
		popuView = inflater.inflate(R.layout.popupwindow_sport_goal, null);
		edGoal = (EditText) popuView.findViewById(R.id.ed_goal);
		btnGoal = (TextView) popuView.findViewById(R.id.btn_goal);
		backgroundAlpha(0.25f);
		popupWindow = new PopupWindow(popuView,
				ScreenUtils.getScreenWidth(getActivity()),
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that the outside-touchable and focusable settings can
		// dismiss the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// 设置可以点击PopupWindow以外任意位置得到事件
		popupWindow.setOutsideTouchable(true);
		// 显示PopupWindow窗口
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 150, 330);
		btnGoal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input falls back to 50000; any other text is used as entered, and
				// getRemindJson later parses it as an int.
				if (edGoal.getText().toString().equals("")) {
					tvSportGoal.setText("50000");
				} else
					tvSportGoal.setText(edGoal.getText().toString());
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * Sets the alpha of the whole activity window and adds the dim-behind flag.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Each date change in the bar reloads the figures; onHiddenChanged registers the listener
	 * again.
	 */
	private void setHbGuardBarCreate() {
		hbGuardBar.setViewChangeListener(new HbGuardBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				getGsonorSqlite();
			}
		});
	}

	/**
	 * 获取详情页面数据
	 * 
	 * @param time
	 */
	protected void getGsonSportInspect(String time) {
		// Fetches the day's summary from the server for the current user and date.
		String url = "http://health.example/detect/sport_query?userId="
				+ MyApplication.UserInfo.id + "&recordTs=" + time;
		StringRequest request = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						Log.i("解析显示", response);
						sportHomeInfo = gson.fromJson(response,
								SportHomeInfo.class);
						// resultcode "1" shows the record and "0" zeroes the figures; any other
						// code leaves the previous figures. The tip is requested in every case.
						if (sportHomeInfo.resultcode.equals("1")) {
							setTextContent();
						} else if (sportHomeInfo.resultcode.equals("0")) {
							setSport();
						}
						getRemindJson();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or parse error the figures are zeroed and no tip is
						// requested.
						Log.i("解析显示", "解析失败");
						setSport();
					}
				});
		MyApplication.getHttpQueues().add(request);
	}

	/**
	 * The server sends every sum as text. Sport time is estimated from steps divided by 1.3, so
	 * 1300 steps gives 1000.0 for getChangeMinute.
	 */
	protected void setTextContent() {
		tvSportCalorie.setText(sportHomeInfo.sportRecord.sumCalorie);
		tvSportStep.setText(sportHomeInfo.sportRecord.sumSteps);
		tvSportKM.setText(sportHomeInfo.sportRecord.sumDistance);
		tvSportTime.setText(DateFormatUtil
				.getChangeMinute(Integer
						.valueOf(sportHomeInfo.sportRecord.sumSteps) / 1.3));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible, the bar listener, the Bluetooth state, the banner and
		// the figures are all refreshed.
		if (!hidden) {
			setHbGuardBarCreate();
			isOpen = BlueToothUtil.isOpenBlue(bluetoothAdapter);
			isConnect = preferences.getBoolean("connect", false);
			BlueRemind();
			getGsonorSqlite();
		}
	}

	public void showShare() {
		ShareContent.shareContent("Acme+", "来自Acme+客户端--Hbguard",
				"http://www.baidu.com/", getActivity());

	}

	/**
	 * 分享
	 */
	private void showShareDialog() {
		// The share text and URL are built from the figures on screen at click time; the time text
		// is turned into hours by getChangeHour.
		final String sportdata = "您今天一共走了" + tvSportStep.getText().toString()
				+ "步，历时" + tvSportTime.getText().toString() + "，总共"
				+ tvSportKM.getText().toString() + "公里，消耗卡路里"
				+ tvSportCalorie.getText().toString();
		float time = DateFormatUtil.getChangeHour(tvSportTime.getText()
				.toString());
		final String sporturl = UrlApi.sportShare + "stepRecord="
				+ tvSportStep.getText().toString() + "&" + "sportTarget="
				+ tvSportGoal.getText().toString() + "&" + "kllCost="
				+ tvSportCalorie.getText().toString() + "&" + "sportTime="
				+ time + "&" + "sportDistance="
				+ tvSportKM.getText().toString();
		final CustomDiaLog share = new CustomDiaLog(getActivity(), sportdata, 2);
		// The external share sends the text and the stats URL.
		share.setOnShareDisanfangListener(new OnShareDisanfangListener() {
			@Override
			public void onShareDisanfang() {
				share.dismiss();
				ShareContent.shareContent("Acme+", sportdata, sporturl,
						getActivity());
			}
		});
		// The in-app share saves a small bitmap of mView and adds its path to the static selection
		// list that DynamicRelease reads.
		share.setOnShareDongtaiListener(new OnShareDongtaiListener() {
			@Override
			public void onShareDongtai() {
				share.dismiss();
				String shareUrl = DeUtils.getFileUrl(
						DeUtils.getSmallBitmap(mView), false);
				MutualAlbumAdapter.mSeletedImg.add(shareUrl);
				Intent intent = new Intent(getActivity(), DynamicRelease.class);
				startActivity(intent);
			}
		});
		share.show();
	}

	/**
	 * 创建文件夹
	 */
	private void cereteFile() {
		// Creates hbguard/sport under mPath if needed, then opens a file named after the current
		// time as yyyyMMddHHmmss.txt. Two syncs within the same second get the same name, and
		// FileOutputStream truncates the file.
		file = new File(mPath + "/hbguard/sport");
		if (!file.exists()) {
			Log.i("mkdirs", "mkdirs");
			file.mkdirs();// 建立文件夹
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
	 * Writes the string in the platform default charset; does nothing when no file is open.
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

	/**
	 * 获取蓝牙上返回的数据
	 */
	@Override
	public void getPerson(String value) {
		// A packet is JSON with an int "key" and a "value" string that holds its own JSON object.
		// Keys other than 1 to 3 are ignored, and a malformed packet is logged and dropped.
		try {
			JSONObject parser = new JSONObject(value);
			int key = parser.getInt("key");
			String values = parser.getString("value");
			JSONObject json = new JSONObject(values);
			switch (key) {
			case 1:
				Log.i("运动总量", json.toString());
				TodayInfo = mInspect.toDataInfo(json, outputStream);
				break;
			case 2:
				Log.i("运动细节", json.toString());
				dataInfos = mInspect.parseSportJson(json, outputStream);
				break;
			case 3:
				// The end packet is acted on only during a sync. Posting to the handler moves the
				// work to the looper of the thread that created the fragment, where views can be
				// touched.
				if (!isTong) {
					Log.i("运动handle", "睡眠");
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs TodayInfo from a key 1 packet. The time is taken from the raw range divided by 1.3
	 * before the range is converted by getSportRe with 1000, so this order matters.
	 */
	public void ShowSport() {
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String todaytime = format.format(d);
		TodayInfo.sporttime = DateFormatUtil.getChangeMinute(TodayInfo.range / 1.3);
		Log.i("sporttime", TodayInfo.sporttime);
		TodayInfo.range = DateFormatUtil.getSportRe(TodayInfo.range, 1000);
		Log.i("range", TodayInfo.range+"");
		try {
			// Updates today's row if one exists, otherwise inserts it. Any exception is swallowed,
			// so the display still updates.
			if (newManager.isHave(MyApplication.UserInfo.id, todaytime)) {
				newManager.updatesport(MyApplication.UserInfo.id,
						TodayInfo.Kals, TodayInfo.sporttime, TodayInfo.range,
						TodayInfo.step, todaytime);
			} else {
				newManager.add(MyApplication.UserInfo.id, TodayInfo.Kals,
						TodayInfo.sporttime, TodayInfo.range, TodayInfo.step,
						todaytime);
			}
		} catch (Exception e) {
		} 
		tvSportCalorie.setText(TodayInfo.Kals + "");
		tvSportStep.setText(TodayInfo.step + "");
		tvSportKM.setText(TodayInfo.range + "");
		tvSportTime.setText(TodayInfo.sporttime);
		TodayInfo = null;
	}

	/**
	 * Converts range and runrange of each detail in place with getSportRe and 1000, turns each
	 * record's toString into JSON, and posts the batch with the goal shown on screen.
	 */
	public synchronized void parse() {
		if (dataInfos.size() != 0) {
			array = new JSONArray();
			for (int i = 0; i < dataInfos.size(); i++) {
				dataInfos.get(i).range = DateFormatUtil.getSportRe(
						dataInfos.get(i).range, 1000);
				dataInfos.get(i).runrange = DateFormatUtil.getSportRe(
						dataInfos.get(i).runrange, 1000);
				try {
					JSONObject object = new JSONObject(dataInfos.get(i)
							.toString());
					array.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.i("array", array.toString());
			StringRequest request = new StringRequest(Method.POST, UrlApi.SportSyncUrl,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("arg0运动同步提交", response.toString());
							sport_pro.setVisibility(View.GONE);
							ivSportSync.setClickable(true);
							dataInfos.clear();
							isTong = true;
							array = null;
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("arg0运动同步提交", "失败");
							// On failure each converted record string is stored for sendjson to
							// resend later; both outcomes clear the list and re-enable syncing.
							for (int i = 0; i < dataInfos.size(); i++) {
								Log.i("运动同步提交提交数据库", dataInfos.get(i).toString());
								manager.add(MyApplication.UserInfo.id,
										dataInfos.get(i).toString());
							}
							dataInfos.clear();
							sport_pro.setVisibility(View.GONE);
							ivSportSync.setClickable(true);
							array = null;
							isTong = true;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", MyApplication.UserInfo.id);
					map.put("sportsStr", array.toString());
					map.put("sportTarget", tvSportGoal.getText().toString());
					return map;
				}
			};
			// 4000 ms timeout with zero retries.
			request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0.0f));
			MyApplication.getHttpQueues().add(request);
		} else {
			// With no detail records there is nothing to post, so only the sync state is reset.
			sport_pro.setVisibility(View.GONE);
			ivSportSync.setClickable(true);
			isTong = true;
		}
	}

	/**
	 * Handles message 1 at the end of a sync: drops the parser, detaches the service callback,
	 * then saves and shows the totals before posting the details.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mInspect = null;
				mService.delectCallback();
				ShowSport();
				parse();
			}
		}
	};

	/**
	 * Called through ClockBroadcastReceiver when the Bluetooth status changes.
	 */
	@Override
	public void BlueCall() {
		BlueRemind();
	}

	/**
	 * Banner states: adapter off asks to turn it on and disconnects the service; adapter on but
	 * not bound points to binding; bound and MyApplication.isReadly hides the banner; bound but
	 * not ready offers to connect.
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
					sport_pro.setVisibility(View.GONE);
					tvHeartBlue.setVisibility(View.GONE);
				} else {
					sport_pro.setVisibility(View.GONE);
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
	public void onDestroy() {
		super.onDestroy();
		// Closes both database managers and flushes and closes the last sync file, if one is open.
		newManager.closeDB();
		manager.closeDB();
		try {
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("页面销毁执行", "页面销毁执行");
	}
}
