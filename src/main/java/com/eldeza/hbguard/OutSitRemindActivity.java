/*
 * Sets the band's sedentary reminder interval and shows a Bluetooth status banner that doubles as
 * an action button. init takes the shared UartService from MyApplication, registers this screen
 * with ClockBroadcastReceiver, and reads the bound flag and device address from the "device"
 * preferences. The radio group keeps minute at 15, 30 or 60, or enables the custom field. The save
 * button sends either a close command or the interval through packetProtoUtil, treating a return
 * of 1 as success. BlueRemind sets the banner text from the Bluetooth state, and onClick chooses
 * its action from that same text.
 */
package com.eldeza.hbguard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldeza.MyApplication;
import com.eldeza.activitys.DeviceOnbindActivity;
import com.eldeza.db.DbsportManager;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.hbguard.heart.HeartHistoryActivity;
import com.eldeza.receiver.ClockBroadcastReceiver;
import com.eldeza.utils.BlueToothUtil;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.CustomProgressDialig;
import com.eldeza.view.UserBar;

/**
 * 久坐提醒的界面
 */
public class OutSitRemindActivity extends Activity implements View.OnClickListener,ClockBroadcastReceiver.BlueToothStatuCallBack{
	
	private RadioGroup rgSit;
	private RadioButton rbRank1,rbRank2,rbRank3,rbRank4;
	private TextView tvBlue;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	
	private BluetoothAdapter bluetoothAdapter;
	private CustomProgressDialig dialig;
	private boolean isOpen = false, isConnect;
    /**
     * Taken from MyApplication in init; when it is null, save only shows a toast and the connect
     * action does nothing.
     */
    private  UartService mService;	// 服务
	private String address ;
	private EditText etValue;
	private UserBar userBar;
	/**
	 * Starts at 15 to match the first preset; presets overwrite it, and save replaces it with a
	 * parsed custom value.
	 */
	private short minute=15;
	private  DbsportManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_sit_remind);
		init();
		initView();
	}
	private void init() {
		mService= MyApplication.mService;
		 // Lets the receiver call BlueCall, which reruns BlueRemind to refresh the banner.
		 ClockBroadcastReceiver.CallBack(this);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		preferences = getSharedPreferences("device", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// The connect flag decides in BlueRemind whether the banner asks the user to bind the
		// band.
		isConnect = preferences.getBoolean("connect", false);
		 address = preferences.getString("deviceadr", "");
	}
	private void initView() {
		userBar = (UserBar) findViewById(R.id.bar_outsit);
		userBar.SetSaveBar();
		userBar.SetUserTitle("久坐提醒");
		userBar.SetUserSave("保存");
	userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
		
		@Override
		public void onclick() {
			finish();
			
		}
	});
	userBar.UserSaveOnClieck(new UserBar.UserOnClieck() {
		
		@Override
		public void onclick() {
			if(mService==null){
				ToastUtil.Toast(OutSitRemindActivity.this, "服务未打开");
				return;
			}else{
				//判断radio是否是关闭
				if(rgSit.getCheckedRadioButtonId()==R.id.rb_rankclose){
					int ret=packetProtoUtil.longsitClose(mService);
					Log.i("久坐关闭", ret+"");
					if (ret == 1) {
						ToastUtil.Toast(OutSitRemindActivity.this, "关闭成功");
					} else {
						ToastUtil.Toast(OutSitRemindActivity.this, "请确定蓝牙以连接");
						return;
					}
				}else{
				//判断radio是否是自定义
				if (rgSit.getCheckedRadioButtonId() == R.id.rb_rank4) {
					String time = etValue.getText().toString();
					// 判断输入框时间是否为空
					if (time.equals("")) {
						ToastUtil.Toast(OutSitRemindActivity.this, "请输入自定义时间");
						return;
					}
					try {
						minute = Short.valueOf(time);
					} catch (NumberFormatException e) {
						ToastUtil.Toast(OutSitRemindActivity.this, "请输入自定义时间");
						return;
					}

				}	
			// Presets send the minute set by the radio listener; for example, the second option
			// sends 30.
			int ret=packetProtoUtil.longsitSet(mService, minute);
			if (ret == 1) {
				ToastUtil.Toast(OutSitRemindActivity.this, "设置成功");
			} else {
				ToastUtil.Toast(OutSitRemindActivity.this, "请确定蓝牙以连接");
			}
			Log.i("minute", minute+"");
			int ret2=packetProtoUtil.longsitSet(mService, minute);
			if (ret2 == 1) {
				ToastUtil.Toast(OutSitRemindActivity.this, "设置成功");
			} else {
				ToastUtil.Toast(OutSitRemindActivity.this, "请确定蓝牙以连接");
				return;
			}}
			}
			
		}
	});
		dialig = new CustomProgressDialig(this, "正在连接", R.anim.bgm_doubi);
		tvBlue = (TextView) findViewById(R.id.tv_outblue);
		rgSit = (RadioGroup) findViewById(R.id.rg_time);
		rbRank1 = (RadioButton) findViewById(R.id.rb_rank1);
		rbRank2 = (RadioButton) findViewById(R.id.rb_rank2);
		rbRank3 = (RadioButton) findViewById(R.id.rb_rank3);
		rbRank4 = (RadioButton) findViewById(R.id.rb_rank4);
		etValue = (EditText) findViewById(R.id.et_outsit_value);
		tvBlue.setOnClickListener(this);
		BlueRemind();
		rgSit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// Presets make the field unfocusable and clear it via HideEdid; the custom option
				// leaves minute unchanged until save parses the field.
				switch (id) {
				case R.id.rb_rank1:
					minute = 15;
					etValue.setFocusable(false);
					HideEdid(etValue);
					break;
				case R.id.rb_rank2:
					minute = 30;
					etValue.setFocusable(false);
					HideEdid(etValue);
					break;
				case R.id.rb_rank3:
					minute = 60;
					etValue.setFocusable(false);
					HideEdid(etValue);
					break;
				case R.id.rb_rank4:
					// The field is made focusable before requestFocus so the keyboard can be shown
					// for it.
					etValue.setFocusable(true);
					etValue.setFocusableInTouchMode(true);
					etValue.requestFocus();
					etValue.findFocus(); 
	                InputMethodManager inputManager = (InputMethodManager) etValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	                inputManager.showSoftInput(etValue, 0);
					break;
				default:
					break;
				}
				
			}
		});
		
	}
	
	/** * 隐藏键盘 */
	public void HideEdid(EditText editText ) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Clearing the text keeps an old custom value from showing after a preset is chosen.
		editText.setText("");
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_outblue:
			// The action is chosen by exact match against the texts set in BlueRemind, so any
			// wording change must be made in both methods.
			String bluesta = tvBlue.getText().toString();
			if(bluesta.equals("蓝牙关闭，点击打开")){
				BlueToothUtil.openBlue(bluetoothAdapter);
			}else if(bluesta.equals("手环没有绑定，点击进入绑定界面")){
				sendIntent(2);
			}else if(bluesta.equals("点击连接手环")){
				if(mService!=null){
					// The dialog is dismissed by BlueRemind once it runs with the bound flag set.
					mService.connect(address);
					dialig.show();
				}
			}
			break;
		default:
			break;
		}
	}
	public void sendIntent(int type) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Type 1 opens the heart history, 2 the bind screen, and 3 TabRecordActivity with value 0.
		if (type == 1) {
			intent.setClass(this, HeartHistoryActivity.class);
			intent.putExtras(bundle);
		} else if (type == 2) {
			intent.setClass(this, DeviceOnbindActivity.class);
		} else if (type == 3) {
			intent.setClass(this, TabRecordActivity.class);
			bundle.putInt("value", 0);
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	/**
	 * 判断蓝牙状态
	 */
	public void BlueRemind() {
		// Bluetooth off shows the enable prompt and disconnects the service if present. On but
		// unbound shows the bind prompt. Bound with MyApplication.isReadly hides the banner, and
		// bound but not ready shows the connect prompt.
		isOpen = BlueToothUtil.isOpenBlue(bluetoothAdapter);
		Log.i("蓝牙状态", ""+isOpen);
		if (isOpen == true) {
			tvBlue.setVisibility(View.VISIBLE);
			if (isConnect != true) {
				tvBlue.setText( "手环没有绑定，点击进入绑定界面");
			} else if (MyApplication.isReadly) {
				dialig.dismiss();
				tvBlue.setVisibility(View.GONE);
			} else {
				dialig.dismiss();
				tvBlue.setText( "点击连接手环");
			}
		} else {
			tvBlue.setVisibility(View.VISIBLE);
			tvBlue.setText("蓝牙关闭，点击打开");
			
			if(mService!=null){
				mService.disconnect();
			}
		}
	}
	
	 @Override
	    protected void onResume() {
	        super.onResume();
		 	// Preferences are read again so that a binding made in another screen shows on return.
		 	isConnect = preferences.getBoolean("connect", false);
		 	address = preferences.getString("deviceadr", "");
		 	BlueRemind();
	    }
	@Override
	public void BlueCall() {
		BlueRemind();
		
	}
}
