/*
 * Lets the user create or edit one medication entry, with name, dose, effect tags, a note, start
 * and end dates, up to three daily times and a reminder switch. A "DrugInfo" extra switches the
 * screen to edit mode: the fields and time rows are filled from that entry, and saving or deleting
 * targets the server record named by "mrid". Saving checks the inputs in a fixed order and joins
 * the row times into one comma string. It then posts to medicine_edit or medicine_add through the
 * shared Volley queue, and only on success sets the alarms and opens DrugHomeActivity. The time
 * rows live in textViews with mDynamic as their count, and every add or remove rebuilds them
 * through eatDrugTime. The daily alarms use request codes drugrandom+i and the end-date alarm uses
 * drugrandom+5; delectClock must build matching PendingIntents to cancel them.
 */
package com.eldeza.activitys.inspect;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldeza.MyApplication;
import com.eldeza.db.DBDragManager;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.model.inspect.DrugInfo;
import com.eldeza.model.inspect.TimePopupInfo;
import com.eldeza.receiver.ClockBroadcastReceiver;
import com.eldeza.report.model.medicalModel;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.view.PickerView;
import com.eldeza.view.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class DrugAddActivity extends Activity implements View.OnClickListener{
	private TextView mDrugTitle;
	private EditText mDrugName;
    private EditText mDrugDose;
    private EditText mDrugComment;
    private EditText mEtCustom;
    AlarmManager alarmManager;
    private LinearLayout rlAddView;//设置闹钟时间
    private CheckedTextView mDrugBlood,mDrugFat,mDrugSugar,mDrugCustom;//是否降血压  降血脂 降血糖
    /**
     * Each flag mirrors whether its CheckedTextView is checked, because setRole decides from the
     * flag and not from the view; a flag and its view must always be changed together.
     */
    private boolean isBlood,isFat,isSugar,isCustom;
    private SwitchButton mSwitchButton; //用药提醒开关
    private boolean isOpen;
    private ImageView mDrugAddBack;
    private TextView mStartDate;//开始日期
    private TextView mOverDate; //结束日期
    private TextView mSave; //保存
    private TextView mDelect;//删除用药
    private TextView mTvAdd; //添加时间
	private LayoutInflater inflater;//获取系统服务
	private PopupWindow popupWindow;
	private View popView;
	private TimePopupInfo timePopupInfo;
	private DynamicOnclieck mDynamicOnclieck;
	private DynamicTimeClieck mDynamicTimeClieck;
	private List<LinearLayout> linearLayouts;
	private List<TextView> textViews;
	private TextView tv_wheel_cancel,tv_wheel_save;
	private PickerView time_year,time_month,time_day;//日期选择 
	private PickerView time_hour,time_minute;
	private int mscreenWidth;
	/**
	 * Number of time rows eatDrugTime builds; it is kept between 0 and 3 because mDynamicTime has
	 * only three defaults.
	 */
	private int mDynamic = 0;//动态创建控件的次数
	/**
	 * Reused as scratch: the time picker writes the last picked "HH:mm" here, and loadSave
	 * overwrites it with the joined row times before sending.
	 */
	private String mdTime;
	private String mdStartDate;//保存修改的开始日期
  	private String mdOverDate;//保存修改的结束日期
  	private String mdRole = ""; //提醒功效
  	/**
  	 * Default text for a new row at each index; the time picker overwrites entry i, so a row added
  	 * later at that index starts with the last time picked there.
  	 */
  	private String[] mDynamicTime ={"08:00","12:30","17:30"};//设置时间
  	/**
  	 * Holds the loaded times in edit mode, then the snapshot of the row texts that eatDrugTime
  	 * takes before each rebuild.
  	 */
  	private String[] drugtimie;
  	private DBDragManager manager;
  	private DrugInfo drugInfo;
  	/**
  	 * Server id of the entry; it is null in new mode and is sent only by the edit and delete
  	 * requests.
  	 */
  	private String mrid;
  	private UartService mService;
  	/**
  	 * Number of daily alarms the loaded entry had, counted from its stored times; it stays 0 in
  	 * new mode, so delectClock then cancels nothing.
  	 */
  	private int mClockLeng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_add);
		MyApplication.getInstance().addActivity(this);
		mService = MyApplication.mService;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras drugInfo stays null, and initView takes the new-entry branch.
		if(bundle != null){
	    	drugInfo = (DrugInfo) bundle.getSerializable("DrugInfo");
	    	mrid = bundle.getString("mrid");
	    }
		mDynamicOnclieck = new DynamicOnclieck();
		mDynamicTimeClieck = new DynamicTimeClieck();
		initView();
		inflater = LayoutInflater.from(this);
		mscreenWidth = ScreenUtils.getScreenWidth(this);
		isOpen = mSwitchButton.getOpen();
	}
	private void initView() {
		manager = new DBDragManager(this);
		mDrugName = (EditText) findViewById(R.id.et_durgname);
		mDrugDose = (EditText) findViewById(R.id.et_durgdose);
		mDrugComment = (EditText) findViewById(R.id.et_durgcomment);
		mEtCustom = (EditText) findViewById(R.id.ed_drugcustom);
		rlAddView = (LinearLayout) findViewById(R.id.rl_drugaddview);
		mDrugBlood = (CheckedTextView) findViewById(R.id.drugblood);
		mDrugFat = (CheckedTextView) findViewById(R.id.drugfat);
		mDrugSugar = (CheckedTextView) findViewById(R.id.drugsugar);
		mDrugCustom = (CheckedTextView) findViewById(R.id.drugcustom);
		mDelect = (TextView) findViewById(R.id.drug_delect);
		mSwitchButton = (SwitchButton) findViewById(R.id.switchbtn);
		mTvAdd = (TextView) findViewById(R.id.tv_drugadd);
		mTvAdd.setOnClickListener(this);
		mStartDate = (TextView) findViewById(R.id.tv_startdate);
		mOverDate = (TextView) findViewById(R.id.tv_overdate);
		mSave = (TextView) findViewById(R.id.drug_save);
		mDrugAddBack = (ImageView) findViewById(R.id.iv_drugaddback);
		mDrugTitle = (TextView) findViewById(R.id.tv_drugcontent);
		if(drugInfo != null){
			// This title text also marks edit mode: loadSave compares against it to pick the edit
			// or add request.
			mDrugTitle.setText("修改用药");
			mSwitchButton.setOpeon(drugInfo.drugopen == 1);
			mDrugName.setText(drugInfo.drugname);
	    	mDrugDose.setText(drugInfo.drugdose);
	    	// Keeps the first 10 characters, the yyyy-MM-dd part that setClock later splits on
	    	// "-"; a stored date shorter than 10 characters would throw here.
	    	drugInfo.drugstartdate = drugInfo.drugstartdate.substring(0, 10);
			drugInfo.drugoverdate = drugInfo.drugoverdate.substring(0, 10);
	    	mdTime = drugInfo.drugtime;
	    	mdStartDate = drugInfo.drugstartdate;
		  	mdOverDate = drugInfo.drugoverdate;
	    	mStartDate.setText(drugInfo.drugstartdate);
			mOverDate.setText(drugInfo.drugoverdate);
    		mDrugComment.setText(drugInfo.drugcomment);
    		Log.i("drugInfo.drugrole", drugInfo.drugrole);
    		String customRole = drugInfo.drugrole;
    		if(drugInfo.drugrole.contains("降血压")){
    			// The flag is still false, so setRole checks the view; the flag is set true
    			// afterwards to match.
    			setRole(mDrugBlood, isBlood);
    			customRole=customRole.replaceAll("降血压", "");
    			isBlood = true;
    		}
    		if(drugInfo.drugrole.contains("降血脂")){
    			setRole(mDrugFat, isFat);
    			customRole=customRole.replaceAll("降血脂", "");
    			isFat =true;
    		}
    		if(drugInfo.drugrole.contains("降血糖")){
    			setRole(mDrugSugar, isSugar);
    			customRole=customRole.replaceAll("降血糖", "");
    			isSugar=true;
    		}
    		customRole= customRole.replaceAll("降血压", "");
    		customRole= customRole.replaceAll("降血脂", "");
    		customRole= customRole.replaceAll("降血糖", "");
    		// Whatever text is left after the three preset labels are stripped is custom text, so
    		// a stored role of the blood-pressure label followed by "abc" leaves "abc" in the
    		// custom box. This works only while RoleString's checkbox labels equal these literals.
    		if(customRole.length()>=1){
    			setRole(mDrugCustom, isCustom);
    			isCustom = true;
    			mEtCustom.setVisibility(View.VISIBLE);
    			mEtCustom.setText(customRole);
    		}
    		Log.i("吃药的时间", mdTime);
    		// Times are stored comma-joined, so "08:00,12:30" gives two rows and two alarms to
    		// cancel later.
    		drugtimie =mdTime.split(",");
    		
    		mDynamic = drugtimie.length;
    		mClockLeng = drugtimie.length;
    		eatDrugTime();
    		mDelect.setVisibility(View.VISIBLE);
		}else{
			// Only the label shows today; mdStartDate and mdOverDate stay null until a date is
			// picked, so loadSave rejects a save until both are chosen.
			mStartDate.setText(DateFormatUtil.getNowTime()+" >");
			mOverDate.setText(DateFormatUtil.getNowTime()+" >");
			// An empty entry is filled field by field in loadSave.
			drugInfo = new DrugInfo();
		}
    	mDrugAddBack.setOnClickListener(this);
    	mDrugName.setOnClickListener(this);
    	mDrugDose.setOnClickListener(this);
    	mDrugComment.setOnClickListener(this);
    	mDrugBlood.setOnClickListener(this);
    	mDrugFat.setOnClickListener(this);
    	mDrugSugar.setOnClickListener(this);
    	mDrugCustom.setOnClickListener(this);
    	mSwitchButton.setOnClickListener(this);
    	mStartDate.setOnClickListener(this);
    	mOverDate.setOnClickListener(this);
    	mDelect.setOnClickListener(this);
    	mSave.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_drugaddback:
			finish();
			break;
		case R.id.drugblood:
			// setRole reads the old flag, so the flip must come after it; swapping the two lines
			// would leave view and flag out of step.
			setRole(mDrugBlood, isBlood);
			isBlood= !isBlood;
			break;
		case R.id.drugfat:
			setRole(mDrugFat, isFat);
			isFat = !isFat;
			break;
		case R.id.drugsugar:
			setRole(mDrugSugar, isSugar);
			isSugar = !isSugar;
			break;
		case R.id.drugcustom:
			setRole(mDrugCustom, isCustom);
			isCustom = !isCustom;
			if(isCustom){
				mEtCustom.setVisibility(View.VISIBLE);
			}else {
				mEtCustom.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_drugadd:
			// A fourth tap is turned back to 3 with a toast, so eatDrugTime never indexes past
			// mDynamicTime.
			mDynamic++;
			if(mDynamic>3){
				ToastUtil.Toast(this, "最多添加3个时间");
				mDynamic = 3;
			}else {
				eatDrugTime();
				//添加时间按钮
			}
			break;
		case R.id.tv_startdate:
			showStartDatePopupWindow(v , 0);
			break; 
		case R.id.tv_overdate:
			showStartDatePopupWindow(v , 1);
			break;
		case R.id.drug_delect:
			Log.i("--->drug_delect", "drug_delect");
			// The alarms are cancelled before the request is sent, so they stay cancelled even if
			// the request fails.
			delectClock();
			String url = UrlApi.BaseUrl+"/detect/medicine_del";
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url , 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Intent intent = new Intent();
						intent.setClass(DrugAddActivity.this, DrugHomeActivity.class);
						startActivity(intent);
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.Toast(getApplicationContext(), "网络异常,请稍后再试");
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mrid", mrid);
				return map;
			}};
			MyApplication.getHttpQueues().add(stringRequest);
			break;
		case R.id.drug_save:
			loadSave();

			break;
		default:
			break;
		}
	}
	/**
	 * Rebuilds every time row from scratch. Row i shows drugtimie[i] if there is one (the loaded
	 * times, then the rows' current times once rows exist), otherwise mDynamicTime[i]. The icon
	 * and the text both get id i, so the shared listeners can switch on the row index. Requires
	 * mDynamic to be at most 3.
	 */
	public void eatDrugTime() {
    	if(textViews != null){
    		// The current row texts are copied first, so edits made in the picker survive the
    		// rebuild below.
    		drugtimie = new String[textViews.size()];
    		for (int j = 0; j < textViews.size(); j++) {
    			drugtimie[j] = textViews.get(j).getText().toString();
    		}
    	}
    	rlAddView.removeAllViews();
    	linearLayouts = new ArrayList<LinearLayout>();
    	textViews = new ArrayList<TextView>();
    	for (int i = 0; i < mDynamic; i++) {//动态创建几个时间段
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setBackgroundColor(Color.WHITE);
			linearLayout.setPadding(0, 2, 0, 0);
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.addtime2);
			// The icon and the text share id i, which the listeners use as the row index; after
			// each rebuild the ids are again 0 to mDynamic-1.
			iv.setId(i);
			TextView textView = new TextView(this);
			if(drugtimie!=null && drugtimie.length>i){
				textView.setText(drugtimie[i]);
			}else {
				textView.setText(mDynamicTime[i]);
			}
			textView.setId(i);
			textViews.add(textView);
			ViewGroup.LayoutParams relLayoutParams1 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.addView(iv);
			linearLayout.addView(textViews.get(i),relLayoutParams1);
			
			// A full-width view 2 pixels tall is added after each row as a separator.
			ImageView iv1 = new ImageView(this);
			iv1.setImageResource(Color.parseColor("#F6F2EE"));
			ViewGroup.LayoutParams rel = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					2);
			linearLayouts.add(linearLayout);
			rlAddView.addView(linearLayouts.get(i));
			rlAddView.addView(iv1, rel);
			
			iv.setOnClickListener(mDynamicOnclieck);
			textViews.get(i).setOnClickListener(mDynamicTimeClieck);
		}
    }
	/**
	 * Removes the row for the clicked icon's id, drops its entry in textViews and rebuilds the
	 * remaining rows with their dividers.
	 */
	private class DynamicOnclieck implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// With rows "08:00","12:30","17:30", tapping icon 1 drops "12:30" from textViews and
			// lowers mDynamic to 2; the rebuild then shows "08:00","17:30" with ids 0 and 1.
			switch (v.getId()) {
			case 0:
				rlAddView.removeView(linearLayouts.get(0));
				textViews.remove(0);
				mDynamic--;
				break;
			case 1:
				rlAddView.removeView(linearLayouts.get(1));
				textViews.remove(1);
				mDynamic--;
				break;
			case 2:
				rlAddView.removeView(linearLayouts.get(2));
				textViews.remove(2);
				mDynamic--;
				break;
			case 3:
				rlAddView.removeView(linearLayouts.get(3));
				textViews.remove(3);
				mDynamic--;
				break;
			default:
				break;
			}
			// The rebuild snapshots the remaining textViews, which no longer hold the removed row.
			eatDrugTime();
		}
	}
	private class DynamicTimeClieck implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The row's TextView and index go to the picker, so a saved time lands on that row and
			// in mDynamicTime at the same index.
			switch (v.getId()) {
			case 0:
				showStartTimePopupWindow(v, textViews.get(0), 0);
				break;
			case 1:
				showStartTimePopupWindow(v, textViews.get(1), 1);
				break;
			case 2:
				showStartTimePopupWindow(v, textViews.get(2), 2);
				break;
			case 3:
				showStartTimePopupWindow(v, textViews.get(3), 3);
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * isRun is the current state: true unchecks the view and turns it black, false checks it and
	 * turns it green.
	 */
	private void setRole(CheckedTextView textView , boolean isRun) {
			if(isRun) {
				textView.setChecked(false);
				textView.setTextColor(Color.BLACK);
			} else {
				textView.setChecked(true);
				textView.setTextColor(Color.parseColor("#99CC33"));
			}
	}
	private void loadSave() {
		// Each check stops at the first missing field with a toast, in this order: name, dose,
		// start date, end date, at least one time.
		if(mDrugName.getText().toString().equals("")){
			ToastUtil.Toast(this, "请填写药品的名称");
		}else {
			drugInfo.drugname = mDrugName.getText().toString();
			if(mDrugDose.getText().toString().equals("")){
				ToastUtil.Toast(this, "请填写药品的剂量");
			}else {
				drugInfo.drugdose = mDrugDose.getText().toString();
				drugInfo.drugcomment = mDrugComment.getText().toString();
				drugInfo.drugrole = RoleString();
				// RoleString appends to mdRole, so it is cleared after every call to keep the next
				// save from repeating the labels.
				mdRole ="";
				if(mSwitchButton.getOpen()){ //开关是否开启
        			drugInfo.drugopen = 1;
        		}else {		
        			drugInfo.drugopen = 0; //默认不开启
				}
				// In edit mode these come from the stored entry; in new mode they stay null until
				// the date picker sets them.
				if(mdStartDate == null){
					ToastUtil.Toast(this, "请填写开始日期");
				}else {
					drugInfo.drugstartdate = mdStartDate;
					if(mdOverDate == null){
						ToastUtil.Toast(this, "请填写结束日期");
					}else {
						drugInfo.drugoverdate = mdOverDate;
						mdTime = "";
						// textViews is null if eatDrugTime never ran, and empty once every row is
						// removed. The loop joins every
						// row's text and drops the trailing comma, so ["08:00","12:30"] becomes
						// "08:00,12:30".
						if(textViews != null && !textViews.isEmpty()) {
							for (int i = 0; i < textViews.size(); i++) {
								mdTime = mdTime+textViews.get(i).getText().toString()+",";
							}
							mdTime = mdTime.substring(0, mdTime.length()-1);
							drugInfo.drugtime = mdTime;
						}else{
							ToastUtil.Toast(this, "请填写自少一个时间段");
							return;
						}
						
						// Edit mode sends mrid and keeps the existing drugrandom, so the alarms
						// are rebuilt under the same request codes they had before.
						if(mDrugTitle.getText().equals("修改用药")){  //如果是修改操作
							String url = UrlApi.BaseUrl+"/detect/medicine_edit";
							StringRequest stringRequest = new StringRequest(Request.Method.POST, url , 
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											// The old alarms are cancelled using the entry's
											// stored drugrandom, then made again under it.
											delectClock();
									    	if(drugInfo.drugopen == 1){
									    		setClock();
									    	}
									    	Intent intent = new Intent();
									    	intent.setClass(DrugAddActivity.this, DrugHomeActivity.class);
								    		startActivity(intent);
									    	finish();
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
											ToastUtil.Toast(getApplicationContext(), "网络异常");
											Log.i("arg0", arg0.toString());
										}
									}){
								@Override
								protected Map<String, String> getParams() throws AuthFailureError {
									// Volley calls getParams when it builds the body, so the field
									// values are read at send time and not when the request is
									// queued.
									Map<String, String> map = new HashMap<String, String>();
									map.put("mrid", mrid);
									map.put("userId", MyApplication.UserInfo.id);
									map.put("medName", drugInfo.drugname);
									map.put("medEffect", drugInfo.drugrole);
									map.put("remark", drugInfo.drugcomment);
									map.put("startTime", mdStartDate);
									map.put("stopTime", mdOverDate);
									map.put("medDosage", drugInfo.drugdose);
									map.put("isRemind", drugInfo.drugopen+"");
									map.put("eatTime", mdTime);
									map.put("uniqueFlag", drugInfo.drugrandom+"");
									return map;
								}};
								MyApplication.getHttpQueues().add(stringRequest);
						    	return;
							
						}else {
							// Math.random() is in [0,1), so this gives an int from 1 to 100000.
							int random = (int)(1+Math.random()*(100000-1+1));
							drugInfo.drugtag = random+"";
							// Drawn before the request, so uniqueFlag carries the alarms' base.
							drugInfo.drugrandom = new Random().nextInt(10000);
							String url = UrlApi.BaseUrl+"/detect/medicine_add";
							StringRequest stringRequest = new StringRequest(Request.Method.POST, url , 
									new Response.Listener<String>() {
										@Override
										public void onResponse(String arg0) {
									    	if(drugInfo.drugopen == 1){
									    		setClock();
									    	}
									    	Log.i("arg0", arg0);
									    	Intent intent = new Intent();
									    	intent.setClass(DrugAddActivity.this, DrugHomeActivity.class);
								    		startActivity(intent);
									    		finish();
									    	return ;
									    	}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
											ToastUtil.Toast(getApplicationContext(), "网络异常");
									    	return ;
										}
									}){
								@Override
								protected Map<String, String> getParams() throws AuthFailureError {
									Map<String, String> map = new HashMap<String, String>();
									map.put("userId", MyApplication.UserInfo.id);
									map.put("medEffect", drugInfo.drugrole);
									map.put("medName", drugInfo.drugname);
									map.put("remark", drugInfo.drugcomment);
									map.put("startTime", mdStartDate);
									map.put("stopTime", mdOverDate);
									map.put("medDosage", drugInfo.drugdose);
									map.put("isRemind", drugInfo.drugopen+"");
									// getDate gives the current local date and time as "yyyy-MM-dd
									// HH:mm".
									map.put("recordTs",getDate());
									map.put("eatTime", mdTime);
									map.put("uniqueFlag", drugInfo.drugrandom+"");
									return map;
								}};
								MyApplication.getHttpQueues().add(stringRequest);
						    	return;
					    }
					}
				}
			}
		}
	}
	/**
	 * Uses the entry's drugrandom (0 to 9999, drawn when it was added). Daily alarm i uses request code
	 * drugrandom+i, and the end-date alarm uses drugrandom+5. Requires mdStartDate and mdOverDate
	 * in yyyy-MM-dd form and row texts in HH:mm form.
	 */
	protected void setClock() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

	    // Both dates must be yyyy-MM-dd: Integer.valueOf throws on any other form.
	    String[] start  =	mdStartDate.split("-");
    	String[] over  =	mdOverDate.split("-");
    	
    	String drugid = drugInfo.drugrandom+""; //闹钟的动态唯一Id
    	
    	// The row count goes to the end-date alarm as the "leng" extra.
    	int leng = textViews.size();  //闹钟长度
    	Log.i("random", drugInfo.drugrandom+"");
    	// The schedule is also packed into a medicalModel, with the row count, start date,
    	// drugrandom as id and the list of times, and handed with mService to
    	// packetProtoUtil.medicalSet.
    	medicalModel med = new medicalModel();
    	med.setDay_circle(textViews.size());
    	med.setDelete(1);
    	med.setBegintime(mdStartDate);
    	med.setMedicalID(drugInfo.drugrandom);
    	// ret is not reset inside the loop, so if DateCompare throws for a row, that row reuses
    	// the previous row's result, or 0 for the first row.
    	int ret =0;
    	ArrayList<String> add = new ArrayList<String>();
    	for (int i = 0; i < textViews.size(); i++) {
    		String nowTime = DateFormatUtil.getNowHour();//获取当前的时间
    		String temp  = textViews.get(i).getText().toString(); //拿到时间
    		Log.i("temp" ,temp);
    		try {
				ret = DateFormatUtil.DateCompare(nowTime, temp, "HH:mm");//判断当前是否已经过了吃药的时间
			} catch (Exception e) {
				e.printStackTrace();
			}
    		// A result of 1 pushes the first trigger one day past the start date; any other result
    		// keeps the start date.
    		int dat = ret ==1 ? 1: 0;
    		
    		add.add(temp);
    		Log.i("dat", dat+"");
    		
    		String[] time = temp.split(":"); //设置闹钟
    		Calendar calendar = Calendar.getInstance(Locale.getDefault());
    		calendar.set(Calendar.YEAR,Integer.valueOf(start[0]));
        	// Calendar months are 0-based, so "03" becomes 2.
        	calendar.set(Calendar.MONTH, Integer.valueOf(start[1])-1);
        	// Calendar is lenient by default, so day 31 plus 1 rolls over to day 1 of the next
        	// month.
        	calendar.set(Calendar.DATE, Integer.valueOf(start[2])+dat);
        	calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
        	calendar.set(Calendar.MINUTE, Integer.valueOf(time[1]));
        	calendar.set(Calendar.SECOND, 0);
        	calendar.set(Calendar.MILLISECOND, 0);
        	
        	Intent intent1 = new Intent(this, ClockBroadcastReceiver.class);
        	// Every daily alarm uses the same action and differs only in request code; delectClock
        	// must build the identical intent, or cancel will not find the alarm.
        	intent1.setAction("testalarm"+0);
        	// Row i uses code drugrandom+i, so with drugrandom 4210 the three rows use 4210, 4211
        	// and 4212 and never reach the end alarm's 4215.
        	PendingIntent pendingIntent = PendingIntent.getBroadcast(this, drugInfo.drugrandom+i, intent1, 0);
        	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        	Log.i("闹钟添加", "闹钟添加成功");
		}
    	med.setFtime(add);
    	packetProtoUtil.medicalSet(mService, med);
    	// The entry is also recorded through manager.add under the user id, with drugrandom as its
    	// id, the dates and the joined times.
    	manager.add(MyApplication.UserInfo.id, drugid, (mdStartDate), (mdOverDate), mdTime);
    	Intent intent1 = new Intent(this, ClockBroadcastReceiver.class);
    	// A one-time alarm at 23:59 on the end date carries drugrandom and the row count, so its
    	// receiver has them for that entry.
    	intent1.setAction("testalarm1");
    	intent1.putExtra("random", drugInfo.drugrandom);
    	intent1.putExtra("leng", leng);
    	Calendar calendar = Calendar.getInstance(Locale.getDefault());
    	calendar.set(Calendar.YEAR,Integer.valueOf(over[0]));
    	calendar.set(Calendar.MONTH, Integer.valueOf(over[1])-1);
    	calendar.set(Calendar.DATE, Integer.valueOf(over[2]));
    	calendar.set(Calendar.HOUR_OF_DAY, 23);
    	calendar.set(Calendar.MINUTE, 59);
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);
    	// FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same code and intent
    	// before creating this one, so the extras always hold the current values.
    	PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, drugInfo.drugrandom+5, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent1);
	}
	private void delectClock() {
		// This mirrors setClock's daily intents for codes drugrandom+0 up to mClockLeng-1; the
		// end-date alarm at drugrandom+5 is not touched here.
		for (int i = 0; i < mClockLeng; i++) {
			Intent intent1 = new Intent(this, ClockBroadcastReceiver.class);
			intent1.setAction("testalarm"+0);
	    	PendingIntent sender = PendingIntent.getBroadcast(this, drugInfo.drugrandom+i, intent1, 0);  
	    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);    
	    	am.cancel(sender); 
		}
	}
	/**
	 * The two spaces between the date and the time are part of the recordTs value sent on add.
	 */
	public String getDate(){ 
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()); 
        SimpleDateFormat sdz = new SimpleDateFormat("HH:mm",Locale.getDefault());
        String myDate = sdf.format(new java.util.Date()) + "  "+ sdz.format(new Date());
        return myDate;
    } 
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The DBDragManager opened in initView is closed here.
		manager.closeDB();
	}
	/**
	 * The checked labels are concatenated with no separator, and the custom box text is appended
	 * last only when its tag is checked; the result is appended to mdRole, so mdRole must be empty
	 * on entry.
	 */
	public String RoleString(){
		if(mDrugBlood.isChecked()){
			mdRole +=mDrugBlood.getText().toString();
		}
		if(mDrugFat.isChecked()){
			mdRole +=mDrugFat.getText().toString();
		}
		if(mDrugSugar.isChecked()){
			mdRole +=mDrugSugar.getText().toString();
		}
		if(mDrugCustom.isChecked()){
			mdRole +=mEtCustom.getText().toString();
		}
		return mdRole;
	}
	private void showStartTimePopupWindow(View v ,final TextView textView ,final int i) {
		// A fresh TimePopupInfo starts with null hour and minute, so the save handler can tell
		// whether a wheel was moved.
		timePopupInfo = new TimePopupInfo();
		popView = inflater.inflate(R.layout.picker_time, null);
		// The activity window is dimmed while the popup is shown; the dismiss listener restores it
		// on cancel, save or an outside tap.
		backgroundAlpha(0.25f);
		time_hour = (PickerView) popView.findViewById(R.id.time_hour);
		time_minute = (PickerView) popView.findViewById(R.id.time_minute);
		
		tv_wheel_cancel = (TextView) popView.findViewById(R.id.tv_wheel_cancel);
		tv_wheel_save = (TextView) popView.findViewById(R.id.tv_wheel_save);
		time_hour.setData(timePopupInfo.GetHour());
		time_minute.setData(timePopupInfo.GetMinute());
		popupWindow = new PopupWindow(popView, mscreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 150, 330);
		time_hour.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Single digits are zero-padded, so "7" becomes "07" and the row text keeps the
				// HH:mm form setClock parses.
				if(text.length()==1){
					timePopupInfo.mHour = "0" + text;
				}else {
					timePopupInfo.mHour = text;
				}
			}
		});
		time_minute.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if(text.length()==1){
					timePopupInfo.mMinute = "0" + text;
				}else {
					timePopupInfo.mMinute = text;
				}
			}
		});
		tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		tv_wheel_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An unmoved wheel falls back to the list entry at the picker's default index.
				if (timePopupInfo.mHour == null) {
					timePopupInfo.mHour = timePopupInfo.GetHour().get(time_hour.getdefaulttime());
				}
				if (timePopupInfo.mMinute == null) {
					timePopupInfo.mMinute = timePopupInfo.GetMinute().get(time_minute.getdefaulttime());
				}
				mdTime = timePopupInfo.mHour + ":"+ timePopupInfo.mMinute;
				textView.setText(mdTime);
				// Kept as the time of a row added later at index i; rebuilding keeps the rows'
				// current texts.
				mDynamicTime[i] = mdTime;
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
	 * The alpha applies to the whole activity window; FLAG_DIM_BEHIND is added on each call and
	 * never cleared.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	
	private void showStartDatePopupWindow(View v ,final int i) {
		// The same popup sets the start date when i is 0 and the end date otherwise.
		timePopupInfo = new TimePopupInfo();
		popView = inflater.inflate(R.layout.picker_date, null);
		backgroundAlpha(0.25f);
		time_year = (PickerView) popView.findViewById(R.id.time_year);
		time_month = (PickerView) popView.findViewById(R.id.time_month);
		time_day = (PickerView) popView.findViewById(R.id.time_day);
		tv_wheel_cancel = (TextView) popView.findViewById(R.id.tv_wheel_cancel);
		tv_wheel_save = (TextView) popView.findViewById(R.id.tv_wheel_save);
		time_year.setData(timePopupInfo.GetYear());
		time_month.setData(timePopupInfo.GetMonth());
		time_day.setData(timePopupInfo.GetDay());
		popupWindow = new PopupWindow(popView, mscreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 150, 330);
		time_year.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				timePopupInfo.mYear = text;
			}
		});
		time_month.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if(text.length()==1){
					timePopupInfo.mMonth = "0" + text;
				}else {
					timePopupInfo.mMonth = text;
				}
			}
		});
		time_day.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if(text.length()==1){
					timePopupInfo.mDay = "0" + text;
				}else {
					timePopupInfo.mDay = text;
				}
			}
		});
		tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		
		
		tv_wheel_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the year, a default month or day is zero-padded here too, so the result
				// is always yyyy-MM-dd for setClock to split.
				if (timePopupInfo.mYear == null) {
					timePopupInfo.mYear = timePopupInfo.GetYear().get(time_year.getdefaulttime());
				}
				if (timePopupInfo.mMonth == null) {
					timePopupInfo.mMonth = timePopupInfo.GetMonth().get(time_month.getdefaulttime());
					if(timePopupInfo.mMonth.length()==1){
						timePopupInfo.mMonth = "0" + timePopupInfo.mMonth;
					}
				}
				if (timePopupInfo.mDay == null) {
					timePopupInfo.mDay = timePopupInfo.GetDay().get(time_day.getdefaulttime());
					if(timePopupInfo.mDay.length()==1){
						timePopupInfo.mDay = "0" + timePopupInfo.mDay;
					}
				}
				// Only the chosen field and its label change; the label then shows the bare date
				// without the " >" suffix set in new mode.
				if(i==0){
					mdStartDate = timePopupInfo.mYear+"-" + timePopupInfo.mMonth +"-"+ timePopupInfo.mDay;
					mStartDate.setText(mdStartDate);
				}else{
					mdOverDate = timePopupInfo.mYear+"-" + timePopupInfo.mMonth +"-"+ timePopupInfo.mDay;
					mOverDate.setText(mdOverDate);
				}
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


}
