/*
 * Shows the latest heart-rate reading for the date in the host activity's bar and starts a new
 * measurement with the wristband. The server response for that date fills either a value panel (a
 * status image, the number and a marker on a scale) or a ready panel when there is no reading. The
 * start label runs a 5-second countdown on a worker thread, which posts each tick to a main-thread
 * handler that opens the detection screen at zero. The label text, time and isStart are the
 * countdown's shared state. The Bluetooth status line is rebuilt from the adapter, the saved
 * device flags and MyApplication.isReadly.
 */
package com.eldeza.activitys.inspect;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.DeviceOnbindActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabRecordActivity;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.hbguard.heart.HeartDetectionActivity;
import com.eldeza.hbguard.heart.HeartHistoryActivity;
import com.eldeza.receiver.ClockBroadcastReceiver;
import com.eldeza.report.model.HeartResult;
import com.eldeza.utils.BlueToothUtil;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.ProgressWheel;

public class InspectHeartFragment extends Fragment implements View.OnClickListener,ClockBroadcastReceiver.BlueToothStatuCallBack{
private LayoutInflater inflater;
private View mView;
private HbGuardBar hbGuardBar;
private BluetoothAdapter bluetoothAdapter;
/**
 * Cached adapter state from the last BlueRemind call, checked before a measurement may start.
 */
private boolean isOpen=false;
private TextView tvHeartStart,tvHeartBlue;
private ImageView ivHeartHistory;//心率测量历史按钮
private ImageView ivHeartStatu;//心率测量状态按钮，根据测量结果设置形状
private TextView tvHeartValue;//心率测量的值
private ImageView iv_Icon,iv_Zhishi;
/**
 * Seconds left in the countdown, shared by the worker thread, the handler and onResume; 5 means
 * idle.
 */
public int time=5;
/**
 * Cleared in onDestroy so the countdown loop exits at its next pass.
 */
private boolean isStart=true;
private UartService mService;
/**
 * Saved "connect" flag; when false the status line asks the user to bind a wristband.
 */
private boolean isConnect;
private SharedPreferences preferences;
private String address;
private RelativeLayout rl_heartready;
int windth;
private ProgressWheel heart_pro;
private HeartResult heartResult;
private String mDate;
private ImageView mHeartReport;
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	inflater=LayoutInflater.from(getActivity());
	// Inflated once here with no parent, so every onCreateView call returns this same view.
	mView=inflater.inflate(R.layout.inspect_heart, null); 
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Looked up in the host activity's layout, which is set by now, also when the activity is
	// recreated.
	hbGuardBar=(HbGuardBar)getActivity().findViewById(R.id.inspect_bar);
	bluetoothAdapter=BluetoothAdapter.getDefaultAdapter(); 
	preferences=getActivity().getSharedPreferences("device", Activity.MODE_PRIVATE);
	isConnect=preferences.getBoolean("connect", false);
	address=preferences.getString("deviceadr", "");
	// Registers this fragment so BlueCall refreshes the status line when Bluetooth changes.
	ClockBroadcastReceiver.CallBack(this);
	// hbGuardBar must be set first, because setLeftR, init and initView all read from the bar.
	setLeftR();
	init();
	initView();
}

public void setLeftR()
{
	hbGuardBar.setViewChangeListener(new HbGuardBar.IActionBarClickListener() {
		
		@Override
		public void onActionBarClicked() {
			// Takes the date currently shown in the bar and reloads that day's latest reading.
			mDate=hbGuardBar.getTimeText();
			getTodayLastValue();
		}
	});
}
private void init()
{
	mService=MyApplication.mService;
	mDate=hbGuardBar.getTimeText();
	getTodayLastValue();
}

private  void initView()
{
	tvHeartStart=(TextView)mView.findViewById(R.id.tv_heartstart);
	ivHeartHistory=(ImageView)mView.findViewById(R.id.iv_hearthistory);
	ivHeartStatu=(ImageView)mView.findViewById(R.id.iv_heartstatu);
	tvHeartValue=(TextView)mView.findViewById(R.id.tv_heartvalue);
	tvHeartBlue=(TextView)mView.findViewById(R.id.tv_heartblue);
	iv_Icon=(ImageView)mView.findViewById(R.id.iv_heartplan);
	iv_Zhishi=(ImageView)mView.findViewById(R.id.iv_zhishi);
	rl_heartready=(RelativeLayout)mView.findViewById(R.id.rl_heartready);
	heart_pro=(ProgressWheel)mView.findViewById(R.id.heart_pro);
	mHeartReport=(ImageView)mView.findViewById(R.id.heart_danganiv);
	mDate=hbGuardBar.getTimeText();
	// UNSPECIFIED specs let the indicator report its own preferred width, whatever its parent
	// allows.
	int w = View.MeasureSpec.makeMeasureSpec(0,  
	        View.MeasureSpec.UNSPECIFIED);
	int h = View.MeasureSpec.makeMeasureSpec(0,  
	        View.MeasureSpec.UNSPECIFIED);
	iv_Zhishi.measure(w, h);
	int  width = iv_Zhishi.getMeasuredWidth();
	Log.i("width", width+"");
	BlueRemind();
	tvHeartStart.setText("开始检测(5s)");
	ivHeartHistory.setOnClickListener(this);
	ivHeartStatu.setOnClickListener(this);
	tvHeartStart.setOnClickListener(this);
	tvHeartBlue.setOnClickListener(this);
	mHeartReport.setOnClickListener(this);
}
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	return mView;
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_hearthistory:
		sendIntent(1);
		break;
	case R.id.tv_heartstart:
		// Blocks repeat taps; every early exit below re-enables the label, and so does the handler
		// when the countdown reaches zero.
		tvHeartStart.setClickable(false);
		if(!isOpen)
		{
			ToastUtil.Toast(getActivity(), "请先打开蓝牙");
			tvHeartStart.setClickable(true);
			break;
		}
		// The label doubles as state: it only reads the initial text when no countdown is running,
		// and onResume restores it together with time once a countdown has finished.
		if(tvHeartStart.getText().equals("开始检测(5s)"))
		{
			if(MyApplication.isReadly)
			{	
					// Sends the start command to the wristband first, then runs the countdown.
					packetProtoUtil.heartRate(mService,true);
					sleep();
			}
			else
			{
				ToastUtil.Toast(getActivity(), "请先连接手环");
				tvHeartStart.setClickable(true);
			}
		}
		break;
	case R.id.tv_heartblue:
		// The status text doubles as state: each of the three strings is set by BlueRemind and
		// picks its action here.
		String bluesta=tvHeartBlue.getText().toString();
		if(bluesta.equals("蓝牙关闭，点击打开"))
		BlueToothUtil.openBlue(bluetoothAdapter);
		else if(bluesta.equals("手环没有绑定，点击进入绑定界面"))
		sendIntent(2);
		else if(bluesta.equals("点击连接手环"))
		{
			if(mService!=null)
			{
				// Uses the saved device address; the wheel stays visible until a later BlueRemind
				// call hides it.
				mService.connect(address);
				heart_pro.setVisibility(View.VISIBLE);
			}
		}
		break;
	case R.id.heart_danganiv:
		sendIntent(3);
	default:
		break;
	}
}

/**
 * Type 1 opens history with the bar date under "data", type 2 opens the bind screen, and type 3
 * opens the record tab with "value" 0.
 */
public void sendIntent(int type)
{
	Intent intent=new Intent();
	Bundle bundle=new Bundle();
	if(type==1)
	{
		intent.setClass(getActivity(), HeartHistoryActivity.class);
		bundle.putString("data", mDate);
		intent.putExtras(bundle);
	}else if(type==2)
	{
		intent.setClass(getActivity(), DeviceOnbindActivity.class);
	}else if(type==3)
	{
		intent.setClass(getActivity(), TabRecordActivity.class);
		bundle.putInt("value", 0);
		intent.putExtras(bundle);
	}
	startActivity(intent);	
}

public void sleep()
{
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// Runs at most five passes, one second apart. Starting from time 5, the ticks show 4,
			// 3, 2, 1 and 0, and the last tick opens detection.
			for(int i=5;i>0;i--)
			{
			if(!isStart)
			break;
				try {
					// Decrements from whatever time holds, so time must be back at 5 before each
					// start, which onResume does after a finished countdown.
					time--;
					Message message=new Message();
					message.what=1;
					handler.sendMessage(message);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}).start();
}

// Updates the countdown text and opens the detection screen once it reaches zero
private Handler handler=new Handler(){
	@Override
	public void handleMessage(Message msg){
		if(msg.what==1)
		{
			// Runs on the main thread, so the label can be changed here but not from the worker.
			tvHeartStart.setText("开始检测("+time+"s)");
			if(time==0)
			{
			tvHeartStart.setClickable(true);
			 Intent intent=new Intent(getActivity(),HeartDetectionActivity.class);
			 startActivity(intent);
			}
		}
	}
};

public void getTodayLastValue()
{
	String url=UrlApi.HeartFragmentUrl;
	// Appends the query straight onto the base URL, for example user_id=<id>&checktime=<bar
	// date>&last=true, asking only for the latest entry.
	url=url+"user_id="+MyApplication.UserInfo.id+"&checktime="+mDate+"&last=true";
	Log.i("UrlApi", UrlApi.HeartFragmentUrl);
	StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){

		@Override
		public void onResponse(String arg0) {
			Gson gson=new Gson();
			heartResult=gson.fromJson(arg0, HeartResult.class);
			// An empty info list shows the ready panel; otherwise only the first entry is
			// displayed.
			if(heartResult.info.isEmpty())
			{
				Log.i("心率心电首页返回成功", "数据为空");
				dontValue();
			}else{
				Log.i("心率心电首页返回成功", "数据不为空");
				HeartResult.HeartResultInfo info=heartResult.info.get(0);
				haveValue(info);
			}
			Log.i("心率心电首页返回成功", heartResult.ret);
		}
	}, new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// On failure only a log entry is written, so the panels keep whatever they showed
			// before.
			Log.i("心率心电首页请求失败", "请求失败");
		}
	});
	MyApplication.getHttpQueues().add(request);
}
public void haveValue(HeartResult.HeartResultInfo info)
{
	int heart_rate=Integer.valueOf(info.heartrate);
	 rl_heartready.setVisibility(View.GONE);
	 ivHeartStatu.setVisibility(View.VISIBLE);
	 tvHeartValue.setVisibility(View.VISIBLE);
	 iv_Icon.setVisibility(View.VISIBLE);
	 iv_Zhishi.setVisibility(View.VISIBLE);
	 // Below 60 shows the slow image in red, 60 to 99 shows the normal image, and above 100 shows
	 // the fast image in red.
	 if(heart_rate<60)
		{
			tvHeartValue.setTextColor(Color.RED);
			ivHeartStatu.setImageResource(R.drawable.heartslowly2x);
		}else if(heart_rate>=60 && heart_rate<100)
		{
			ivHeartStatu.setImageResource(R.drawable.heartnormalnormal2);
		}else if(heart_rate>100)
		{
			tvHeartValue.setTextColor(Color.RED);
			ivHeartStatu.setImageResource(R.drawable.heartfast2x);
		}
	 tvHeartValue.setText(heart_rate+"");
	 try {
		Thread.sleep(500);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
	// Checked after the pause because the fragment may have been detached, and the screen width
	// below needs the activity.
	if(getActivity()==null)
		return;
	windth=ScreenUtils.getScreenWidth(getActivity());
	windth=windth-ScreenUtils.dip2px(getActivity(),(float)20.0);
	// Position the marker on a 0-150 bpm scale across the usable width
	int left=windth*heart_rate/150;
	iv_Icon.setPadding(left, 0, 0, 0);
}
public void dontValue()
{
	 // Hides every part of the value display and shows the ready panel in its place.
	 rl_heartready.setVisibility(View.VISIBLE);
	 ivHeartStatu.setVisibility(View.GONE);
	 tvHeartValue.setVisibility(View.GONE);
	 iv_Icon.setVisibility(View.GONE);
	 iv_Zhishi.setVisibility(View.GONE);
}

@Override
public void onResume() {
	super.onResume();
	// A countdown that reached zero opened detection, so it is reset here for the next start.
	if(time==0)
	{
		time=5;
		tvHeartStart.setText("开始检测(5s)");
	}
	// Re-read so that flag changes made while the fragment was paused show in the status line.
	isConnect=preferences.getBoolean("connect", false);
	address=preferences.getString("deviceadr", "");
	BlueRemind();
}

@Override
public void onDestroy() {
	super.onDestroy();
	// A label other than the initial text means a countdown was started, so the loop is stopped
	// and the stop command is sent.
	if(!tvHeartStart.getText().toString().equals("开始检测(5s)"))
	{
		isStart=false;
		packetProtoUtil.stopHeartRate(mService,true);
	}		
}
@Override
public void onHiddenChanged(boolean hidden) {
	super.onHiddenChanged(hidden);
	// When the fragment is shown again, the status line and value are refreshed and the listener
	// is attached to the shared bar again.
	if(!hidden)
	{
		BlueRemind();
		getTodayLastValue();
		setLeftR();
	}
}
@Override
public void BlueCall() {
	 BlueRemind();
}

public void BlueRemind()
{
	// The result decides four states: Bluetooth off, device not bound, bound and ready (line
	// hidden), or bound but not connected.
	isOpen=BlueToothUtil.isOpenBlue(bluetoothAdapter);
	Log.i("蓝牙状态", isOpen+"");
	if(isOpen)
	{
		tvHeartBlue.setVisibility(View.VISIBLE);
		if(!isConnect)
		{
			tvHeartBlue.setText("手环没有绑定，点击进入绑定界面");
		}else
		{
			if(MyApplication.isReadly)
			{
				heart_pro.setVisibility(View.GONE);
				tvHeartBlue.setVisibility(View.GONE);
			}else
			{
				heart_pro.setVisibility(View.GONE);
				tvHeartBlue.setText("点击连接手环");
			}
		}
	}else
	{
		tvHeartBlue.setVisibility(View.VISIBLE);
		tvHeartBlue.setText("蓝牙关闭，点击打开");
		if(mService!=null)
		{
			// With the adapter off, any existing wristband session is dropped.
			mService.disconnect();
		}
	}
}
}
