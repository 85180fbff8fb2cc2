/*
 * Shows the system settings screen, where four switches read and write reminder flags held
 * statically in MyApplication, and a firmware row offers a band update. On creation it takes the
 * shared UART service, sets each switch from its flag, and sends a GET for the latest firmware
 * info. When that reply has ret "1", setBlueStatu compares the band's version with the remote one,
 * shows an update badge and stores the download path. Tapping the firmware row then checks that
 * the band responds and opens CuffActivity with that path only when isUpdate is true.
 */
package com.eldeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.hbguard.CuffActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.report.model.OtaInfo;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.SwitchButton;
import com.eldeza.view.UserBar;

/**
 * 系统设置!
 * 
 */
public class SystemSetupActivity extends Activity implements
		SwitchButton.OnChangeListener, View.OnClickListener {
	private UserBar systembar;
	private SwitchButton switchDrug;
	private SwitchButton switchSugar;
	private SwitchButton callPhone;
	private SwitchButton switchBlood;
	private RelativeLayout rlBlueUp;
	private RelativeLayout rlSystemPolicy;
	private RelativeLayout rlSystemUpdate;
	private ImageView iv_BlueUpdate;
	private TextView Vesions;
	private Context mContext;
	/**
	 * Read once in init; if the service is null at that moment, the firmware row reports the band
	 * as unbound for the life of this screen.
	 */
	private UartService mService;
	public OtaInfo otaInfo = new OtaInfo();
	/**
	 * Written only by setBlueStatu; until a reply arrives it is false, so a firmware tap reports
	 * that no upgrade is needed.
	 */
	public boolean isUpdate = false;
	public String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setup);
		init();
		initView();
	}

	/**
	 * 初始化
	 */
	private void init() {

		mService= MyApplication.mService;
		mContext = this;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		systembar = (UserBar) findViewById(R.id.systemsetup);
		systembar.SetTitleBar();
		systembar.SetUserTitle("系统设置");
		switchDrug = (SwitchButton) findViewById(R.id.switchdrug);
		switchSugar = (SwitchButton) findViewById(R.id.switchsugar);
		callPhone = (SwitchButton) findViewById(R.id.call_phone);
		switchBlood = (SwitchButton) findViewById(R.id.switchblood);
		rlBlueUp = (RelativeLayout) findViewById(R.id.rl_blueup);
		rlSystemPolicy = (RelativeLayout) findViewById(R.id.rl_systempolicy);
		rlSystemUpdate = (RelativeLayout) findViewById(R.id.rl_systemupdate);
		iv_BlueUpdate=(ImageView) findViewById(R.id.iv_blueupdate);
		Vesions=(TextView) findViewById(R.id.system_versionnumber);
		UserOnclick();
		callPhone.setOnChangeListener(this);
		switchDrug.setOnChangeListener(this);

		// Positions come from the same static flags that onChange writes.
		switchDrug.setOpeon(MyApplication.isClock);
			callPhone.setOpeon(MyApplication.isCallPhone);
		switchSugar.setOpeon(MyApplication.isSugarRemind);
			switchBlood.setOpeon(MyApplication.isBloodRemind);
		switchSugar.setOnChangeListener(this);
		switchBlood.setOnChangeListener(this);
		rlBlueUp.setOnClickListener(this);
		rlSystemPolicy.setOnClickListener(this);
		rlSystemUpdate.setOnClickListener(this);
		// The badge and isUpdate keep their defaults until this request answers.
		getBlueVersion();
	}

	public void UserOnclick() {
		systembar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				finish();
			}
		});
	}

	@Override
	public void onChange(SwitchButton sb, boolean state) {
		// The view id picks which static flag is written, and the state is stored as given, so
		// each flag matches its switch's last reported position.
		switch (sb.getId()) {
		case R.id.switchdrug:
			if (state) {
				MyApplication.isClock = true;
				Log.i("吃药提醒", "打开");

			} else {
				MyApplication.isClock = false;
				Log.i("吃药提醒", "关闭");
			}
			break;
		case R.id.switchsugar:
			if (state) {
				MyApplication.isSugarRemind = true;
				Log.i("吃药提醒", "打开");

			} else {
				MyApplication.isSugarRemind = false;
				Log.i("吃药提醒", "关闭");
			}
			break;
		case R.id.switchblood:
			if (state) {
				MyApplication.isBloodRemind = true;
				Log.i("吃药提醒", "打开");
			} else {
				MyApplication.isBloodRemind = false;
				Log.i("吃药提醒", "关闭");
			}
			break;
		case R.id.call_phone:
			if (state) {
				MyApplication.isCallPhone = true;
				Log.i("来电提醒", "打开");
			} else {
				MyApplication.isCallPhone = false;
				Log.i("来电提醒", "关闭");
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the firmware row acts here; the policy and update rows fall through to default.
		switch (v.getId()) {
		case R.id.rl_blueup:
			if (mService==null) {		
				ToastUtil.Toast(mContext, "手环未绑定");
			}else {
				// A -1 from timeRsyn is treated the same as a missing service.
				if (packetProtoUtil.timeRsyn(mService)==-1) {		
					ToastUtil.Toast(mContext, "手环未绑定");
				}else {
					// CuffActivity gets the stored path under the extra "path".
					if(isUpdate){
					Intent intent = new Intent();
					intent.putExtra("path", path);			
					intent.setClass(this, CuffActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this.getApplicationContext(), "手环无需升级", Toast.LENGTH_SHORT).show();
				}
				}
			
			}
			
			break;
		default:
			break;
		}
	}

	public void setBlueStatu(OtaInfo info) {
		Log.i("手环版本", MyApplication.mCuffVersion+"啦啦啦啦啦");
		Log.i("远程版本", info.version+"啦啦啦啦啦");
		Log.i("手环地址", info.path+"啦啦啦啦啦");
		// An empty band version turns updating off without changing the badge; otherwise, for
		// example, band "1.2" and remote "1.3" show the badge, store the path and set isUpdate,
		// while equal versions hide it.
		if (!MyApplication.mCuffVersion.equals("")) {
			// Compares against the otaInfo field; getBlueVersion passes that same object as info.
			if (MyApplication.mCuffVersion.equals(otaInfo.version)) {
				iv_BlueUpdate.setVisibility(View.GONE);		
				isUpdate=false;
			} else {
				iv_BlueUpdate.setVisibility(View.VISIBLE);	
				path = info.path;
				isUpdate=true;
			}
		}else{
			isUpdate=false;			
		}

	}
		public void getBlueVersion() {
			StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlApi.OtaUpdate,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							Gson gson = new Gson();
							otaInfo = gson.fromJson(arg0,OtaInfo.class);
							// Only ret "1" updates the status; other values leave isUpdate and
							// path unchanged.
							if (otaInfo.ret.equals("1")) {
								setBlueStatu(otaInfo);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// On failure nothing but a log happens, so updating stays off.
							Log.i("ota版本号获取失败","volley访问失败");
						}
					});		
			// Volley delivers the response on the main thread, so setBlueStatu may change views
			// directly.
			MyApplication.getHttpQueues().add(stringRequest);
		}
	}
