/*
 * Lets the user record one blood pressure reading: systolic and diastolic values, a measurement
 * time and a remark, then posts it and opens the result screen. Each row click opens a popup. The
 * popup's save action writes into the activity's fields and into a summary TextView. Every popup
 * dims the window to 0.25 alpha while open and restores full alpha in its dismiss listener. On
 * submit, the fields are sent as a form POST through the app's shared Volley queue. A success code
 * starts ResultActivity with the two pressures and the server's result map.
 */
package com.eldeza.activitys.Blood;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.BloodInfo;
import com.eldeza.model.inspect.BloodResult;
import com.eldeza.model.inspect.TimePopupInfo;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.ClearEditText;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.PickerView;
import com.eldeza.view.ProgressWheel;
import com.eldeza.view.TuneWheel;
import com.eldeza.view.UserBar;

import java.util.HashMap;
import java.util.Map;

public class BloodAddActivity extends Activity implements View.OnClickListener,UserBar.UserOnClieck{	  
	private LayoutInflater inflater; //布局填充器
	private View popView;
	/**
	 * Only one popup exists at a time. Every show method reassigns popView and popupWindow, and
	 * the listeners dismiss whatever window this field holds when they run.
	 */
	private PopupWindow popupWindow;
	//第一个popupWindow上的组件
    private TextView tv_wheel_cancel;
    private TextView tv_wheel_save;
    private TuneWheel tuneWheel;
	//第二个popupWindow上的组件
	private TextView tv_save;
	private ClearEditText et_text; 
	ImageView img_bar;
	//第三个popupwindow上的组件
    private PickerView time_year;
    private PickerView time_month;
    private PickerView time_day;
    private PickerView time_hour;
    private PickerView time_minute;
	private ProgressWheel proWheel;
	
	/**
	 * Filled in onCreate after initView. It is still ready before any popup opens, because popups
	 * are only built from click handlers and every one of them uses it as its width.
	 */
	private int mscreenWidth;
	private String mFlex="120";  //flex:收缩压
	private String mDistole="80"; //distole:舒张压
	private String  mTime; //记录时间
	private String  mConmment; //备注
	private boolean isOne=false; //区分点击的是哪个界面
	//第三个页面数据存储
	private TimePopupInfo timePopupInfo;
	private UserBar mBar;
	private RelativeLayout rl_flex,rl_diastole,rl_time,rl_comment;
	private Button btn_submit;
	private TextView tv_flex,tv_diastole,tv_time,tv_conmment;
	private HbGuardBar bar;
	private BloodResult bloodResult;
	private BloodInfo bloodInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_add);
		MyApplication.getInstance();
		MyApplication.addActivity(this);
		initView();	
		mscreenWidth = ScreenUtils.getScreenWidth(this);
	}
	
//	初始化页面	
	private void initView() {
		mConmment="";
		mBar=(UserBar) findViewById(R.id.blood_addbar);
		mBar.SetUserTitle("血压录入");
		mBar.SetTitleBar();
		mBar.UserBackOnClieck(this);
		tv_flex=(TextView) findViewById(R.id.tv_flex);
		tv_diastole=(TextView) findViewById(R.id.tv_diastole);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_conmment=(TextView) findViewById(R.id.tv_comment);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		proWheel=(ProgressWheel) findViewById(R.id.problood_add);
		
		rl_diastole=(RelativeLayout) findViewById(R.id.rl_diastole);
		rl_flex=(RelativeLayout) findViewById(R.id.rl_flex);
		rl_time=(RelativeLayout) findViewById(R.id.rl_time);
		rl_comment=(RelativeLayout) findViewById(R.id.rl_comment);
		
//		时间不为空
		tv_time.setText(DateFormatUtil.getNowTime()+" "+DateFormatUtil.getNowHour());
		btn_submit.setOnClickListener(this);
		inflater=LayoutInflater.from(this);
		rl_diastole.setOnClickListener(this);
		rl_flex.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
	}
	//设置半透明
	public void backgroundAlpha(float bgAlpha) {
		android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		this.getWindow().setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	@Override
	public void onClick(View v) {
		// Both pressure rows share one wheel popup. isOne is set first so the wheel's save handler
		// knows which value to write.
		switch (v.getId()) {
		case R.id.rl_diastole:
			isOne=true;//选择了舒张压
			showWheelPopuWindow(v);
			break;
		case R.id.rl_flex:
			isOne=false;//选择了收缩压

			showWheelPopuWindow(v);
			break;
		case R.id.rl_time:
			showpickerPopupWindow(v);
			break;
		case R.id.rl_comment:
			showEditPopuWindow(v);
			break;
		case R.id.btn_submit:
			// The progress wheel is shown before the request is queued. It is hidden again in both
			// the response and the error listener.
			proWheel.setVisibility(View.VISIBLE);
			showCommit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a form POST and hands it to the application's Volley queue, so the result arrives
	 * later on the listeners. Both pressures start at "120" and "80", so the values in the form
	 * are those defaults unless the wheel has changed them.
	 */
	private void showCommit() {

		if(mFlex==null&&mDistole==null){
			ToastUtil.Toast(this, "请输入舒张压或收缩压");
		}else{
		String url=UrlApi.BaseUrl+"/detect/bloodpress_add";
		StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				proWheel.setVisibility(View.GONE);
				Gson gson =new Gson();
				BloodResult.ResultMap map= new BloodResult.ResultMap();
				try {
					// A body that is not valid JSON for BloodResult ends the handler quietly.
					// Nothing is shown to the user, and the progress wheel is already hidden.
					bloodResult=gson.fromJson(response, BloodResult.class);
				} catch (JsonParseException e) {
					return;
				}
				if(bloodResult==null||bloodResult.resultMap==null){
					return;
				}
				map=bloodResult.resultMap;
				Log.i("onResponse1111", String.valueOf(bloodResult.resultMap.suggest));
				// Only a result code of "1" opens ResultActivity. Any other code leaves the user
				// on this screen with no message.
				if("1".equals(bloodResult.resultcode)){
					Intent intent=new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("mFlex", mFlex);
					bundle.putString("mDistole", mDistole);
					// ResultMap is put in as a Serializable under "result", alongside the
					// pressures as strings.
					bundle.putSerializable("result", map);
					intent.putExtras(bundle);
					intent.setClass(BloodAddActivity.this, ResultActivity.class);
					startActivity(intent);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				proWheel.setVisibility(View.GONE);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("userId", MyApplication.UserInfo.id);
				Log.i("mFlex", mFlex);
				map.put("lowPress", mDistole);
				map.put("hightPress", mFlex);
				// mConmment is set to an empty string in initView, so remark is never null here
				// even if no comment was entered.
				map.put("remark", mConmment);
				// The time is taken from the on-screen label rather than mTime. It is therefore
				// either the initial current time set in initView or the last time saved from the
				// picker.
				map.put("recordTs", tv_time.getText().toString());
				return map;
			}
		};
		MyApplication.getHttpQueues().add(request);
		}
		
	}

	protected void startIntent() {
	}
 
	//	显示编辑窗口
	private void showEditPopuWindow(View v){
//		第一步；获取页面
		popView = inflater.inflate(R.layout.blood_comment, null);
//		设置背景低灰
		backgroundAlpha(0.25f);
//		获取页面上的值
    	tv_save=(TextView) popView.findViewById(R.id.tv_save);
    	img_bar=(ImageView) popView.findViewById(R.id.img_bar);
		et_text=(ClearEditText) popView.findViewById(R.id.ed_text);
//		获取屏幕高度和状态栏高度
		int srceenHeight = ScreenUtils.getScreenHeight(this);
		int height = ScreenUtils.getStatusHeight(this);
		// The height is the screen height minus the status bar, and the popup is placed at y equal
		// to the status bar height. Together these fill the screen just below the status bar.
		popupWindow=new PopupWindow(popView, mscreenWidth, srceenHeight- height);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup, which then triggers the alpha restore.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, height);
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConmment=et_text.getText().toString();
				tv_conmment.setText(mConmment);
				popupWindow.dismiss();
			}
		});
		img_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	

	/**
	 * Shows five picker columns filled from TimePopupInfo lists. Scrolling a column stores its
	 * text into timePopupInfo, and saving composes the label from those fields.
	 */
	private void showpickerPopupWindow(View view) {
		timePopupInfo=new TimePopupInfo();
	//	第一步；获取页面
		popView = inflater.inflate(R.layout.blood_picker, null);
	//	设置背景低灰
		backgroundAlpha(0.25f);
    	time_year = (PickerView) popView.findViewById(R.id.time_year);
    	time_month= (PickerView) popView.findViewById(R.id.time_month);
    	time_day= (PickerView) popView.findViewById(R.id.time_day);
    	time_hour = (PickerView) popView.findViewById(R.id.time_hour);
    	time_minute = (PickerView) popView.findViewById(R.id.time_minute);
    	tv_wheel_cancel=(TextView) popView.findViewById(R.id.tv_wheel_cancel);
    	tv_wheel_save=(TextView) popView.findViewById(R.id.tv_wheel_save);
    	
	//	设置数据
		time_year.setData(timePopupInfo.GetYear());
		time_month.setData(timePopupInfo.GetMonth());
		time_day.setData(timePopupInfo.GetDay());
		time_hour.setData(timePopupInfo.GetHour());
		time_minute.setData(timePopupInfo.GetMinute());
	//	定义popwindow
		popupWindow = new PopupWindow(popView,mscreenWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 150,330);
      
		time_year.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				timePopupInfo.mYear=text;
			}
		});

		time_month.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Single-digit months are zero-padded, so a selected "3" is stored as "03". Hour
				// and minute are stored exactly as picked.
				if(text.length()==1 ){
					text="0"+text;
				}
				timePopupInfo.mMonth=text;
			}
		});
		time_day.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if(text.length()==1 ){
					text="0"+text;
				}
				timePopupInfo.mDay=text;
			}
		});
		time_hour.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				timePopupInfo.mHour=text;
			}
		});
		time_minute.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				timePopupInfo.mMinute=text;
			}
		});
        
        //选择时间取消
        tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        //保存时间设置
        tv_wheel_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Columns the user never scrolled are still null. They take the entry at the
				// picker's default index from the same list that fed that column.
				if (timePopupInfo.mYear==null) {
					timePopupInfo.mYear=timePopupInfo.GetYear().get(time_year.getdefaulttime());
				}
				if (timePopupInfo.mMonth==null) {
					
					timePopupInfo.mMonth=timePopupInfo.GetMonth().get(time_month.getdefaulttime());
					if (timePopupInfo.mMonth.length()==1) {
						timePopupInfo.mMonth="0"+timePopupInfo.mMonth;
					}
				}
				if (timePopupInfo.mDay==null) {
					timePopupInfo.mDay=timePopupInfo.GetDay().get(time_day.getdefaulttime());
					if (timePopupInfo.mDay.length()==1) {
						timePopupInfo.mDay="0"+timePopupInfo.mDay;
					}
				}
				if (timePopupInfo.mHour==null) {
					timePopupInfo.mHour=timePopupInfo.GetHour().get(time_hour.getdefaulttime());
				}
				if (timePopupInfo.mMinute==null) {
					timePopupInfo.mMinute=timePopupInfo.GetMinute().get(time_minute.getdefaulttime());
				}
//				时间格式 yyyy-MM-dd HH:mm
				 mTime=timePopupInfo.mYear+"-"+timePopupInfo.mMonth+"-"+timePopupInfo.mDay+" "+timePopupInfo.mHour+":"+timePopupInfo.mMinute;
				 String time=timePopupInfo.mYear+"-"+timePopupInfo.mMonth+"-"+timePopupInfo.mDay+" "+timePopupInfo.mHour+":"+timePopupInfo.mMinute;
				 tv_time.setText(time);
				 popupWindow.dismiss();
			}
		});
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	/*
	 * 
	 * 二。设置收缩压和舒张压
	 * 
	 * */
	private void showWheelPopuWindow(View view) {
		
//		第一步；获取页面
		popView = inflater.inflate(R.layout.blood_tunewheel, null);
//		设置背景低灰
		backgroundAlpha(0.25f);
//		定义popwindow
		popupWindow = new PopupWindow(popView,mscreenWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 150,330);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		tv_wheel_cancel=(TextView) popView.findViewById(R.id.tv_wheel_cancel);
		tv_wheel_save=(TextView) popView.findViewById(R.id.tv_wheel_save);
		tuneWheel=(TuneWheel) popView.findViewById(R.id.tunewheel);
		// The wheel is set up on every open with the same arguments, so it never starts at the
		// previously saved value.
		tuneWheel.initViewParam(100, 200, 10);
		tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_wheel_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isOne false means the systolic row was clicked, so the value goes to mFlex and
				// tv_flex. True routes it to mDistole and tv_diastole.
				if(isOne==false){
					
					mFlex=String.valueOf(tuneWheel.getValue());
					//去掉末尾两个字符
					mFlex=mFlex.substring(0, mFlex.length()-2);
					tv_flex.setText(mFlex+"mmhg");
				}
				if (isOne==true) {
					mDistole=String.valueOf(tuneWheel.getValue());
					mDistole=mDistole.substring(0, mDistole.length()-2);
					tv_diastole.setText(mDistole+"mmhg");
				}
				
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onclick() {
		finish();
	}
}
