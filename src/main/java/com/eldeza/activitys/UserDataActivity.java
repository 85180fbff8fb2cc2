/*
 * Shows the profile saved in the "hbuser" SharedPreferences, lets the user edit it in pop-up
 * windows, and posts changed values to the server when editing ends. onCreate loads each value
 * into an m* field and also into a matching old* field. The pop-ups write only to the m* fields
 * and the labels. The title-bar button switches between viewing and editing. Leaving edit mode
 * compares m* with old* and calls personalDataPost if anything differs. On a success code, the
 * server's user record goes into MyApplication.UserInfo and saveUser writes it back to
 * preferences. All pop-ups share the single popupWindow field, so the newest window is the one
 * their buttons dismiss.
 */
package com.eldeza.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.LoginUserInfo;
import com.eldeza.model.inspect.TimePopupInfo;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.utils.StringVerification;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.ClearEditText;
import com.eldeza.view.PickerView;
import com.eldeza.view.TuneWheel;
import com.eldeza.view.UserBar;

import java.util.HashMap;
import java.util.Map;

/**
 *<p>类功能：个人资料模块</p>
 *<p>类描述 ：该类提供完善个人信息的功能，可以对个人信息中的属性分别进行修改，
 *<p>点击保存后将修改过的信息提交到服务器</p>  
 */

public class UserDataActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private UserBar mUserBar;
	private TextView tvAlterUserTime, tvAlterUserName, tvAlterUserHeight,
			tvAlterUserWeight, tvAlterUserEmail, tvAlterUserMobileNum,
			tvAlterUserGender;// 控件
	private RadioGroup rgAlterUserGender;// 控件
	private RadioButton rdBtn1, rdBtn2;// 控件
	private LayoutInflater inflater;// 转化器，用于将xml文件转化成view
	private PopupWindow popupWindow;
	/**
	 * Opened once in onCreate, together with its editor; saveUser writes through that same editor.
	 */
	private SharedPreferences sharedPreferences;// 用户信息存储
	private SharedPreferences.Editor editor;// 编辑器
	/**
	 * False while viewing and true while editing; UserOnclick flips it each time the title-bar
	 * button is tapped.
	 */
	private boolean saveOrmodity = false;// 判断是否保存状态或是修改的标识
	/**
	 * onClick reads this flag, so the field labels open their pop-ups only in edit mode; it is set
	 * and cleared together with saveOrmodity.
	 */
	private boolean clickkey = false;// 判断文本是否可修改的标识
	private View mNameView;// 昵称弹出框
	private View mTimeView;// 出生日期弹出框
	private View mEmailView;// 邮箱弹出框
	private View mHeightView;// 身高弹出框
	private View mPassView;
	private String mNickName;// 昵称
	private String mMobileNum;// 手机号
	private String mEmail;// 邮箱
	private String mHeight;// 身高
	private String mWeight;// 体重
	private String mBirth;// 出生日期
	private String mGender;// 性别
	/**
	 * The old* fields are assigned only in onCreate, so compareText always compares against the
	 * values loaded when the activity was created.
	 */
	private String oldName;
	private String oldHeight;
	private String oldUserTime;
	private String oldUserWeight;
	private String oldEmail;
	private String oldGender;
	private View progView = null;// 进度动画
	private String jsonPersonal;

	// 比较文本值是否发生改变，若改变则需要将修改后的值上传至服务器
	private boolean compareText() {
		// Returns true as soon as one pair differs; the mobile number has no pair, so it is never
		// sent. For example, old height "-" and mHeight "175" returns true. Each old* value is
		// non-null only if the stored preference was non-null, because the default is used only
		// for a missing key.
		return !oldName.equals(mNickName) || !oldHeight.equals(mHeight)
				|| !oldUserTime.equals(mBirth)
				|| !oldUserWeight.equals(mWeight)
				|| !oldEmail.equals(mEmail) || !oldGender.equals(mGender);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);

		// 通过键值对的方式从SharedPreferences中取得各个属性值
		sharedPreferences = getSharedPreferences("hbuser", MODE_PRIVATE);
		// A missing key gives "-", except gender, which defaults to "1"; the screen then shows "-"
		// for fields never filled in.
		editor = sharedPreferences.edit();
		mNickName = sharedPreferences.getString("nickName", "-");
		mMobileNum = sharedPreferences.getString("mobileNum", "-");
		mEmail = sharedPreferences.getString("email", "-");
		mHeight = sharedPreferences.getString("height", "-");
		mWeight = sharedPreferences.getString("weight", "-");
		mBirth = sharedPreferences.getString("birth", "-");
		mGender = sharedPreferences.getString("gender", "1");
		// These snapshots are what compareText checks against; they must be taken before initView,
		// because setViewText clicks a radio button, and that reassigns mGender.
		oldName = mNickName;
		oldHeight = mHeight;
		oldUserTime = mBirth;
		oldUserWeight = mWeight;
		oldEmail = mEmail;
		oldGender = mGender;
		Log.i("dldl", mGender);
		// Must run after the fields above are loaded, since setViewText copies them into the
		// views.
		initView();
	}

	// 初始化操作
	private void initView() {
		progView = findViewById(R.id.user_data_prog_view);
		// The progress view stays hidden until personalDataPost starts a request, and both
		// response paths hide it again.
		progView.setVisibility(View.GONE);
		inflater = LayoutInflater.from(this);
		mUserBar = (UserBar) findViewById(R.id.userbar_data);
		// The bar starts in view mode with the label "修改"; UserOnclick swaps the label to "保存" on
		// the first tap.
		mUserBar.SetSaveBar();
		mUserBar.SetUserTitle("个人资料");
		mUserBar.SetUserSave("修改");

		tvAlterUserName = (TextView) findViewById(R.id.tv_user_updatename);
		tvAlterUserMobileNum = (TextView) findViewById(R.id.tv_user_mobilenum);
		tvAlterUserEmail = (TextView) findViewById(R.id.tv_user_email);
		tvAlterUserHeight = (TextView) findViewById(R.id.tv_useralterheight);
		tvAlterUserTime = (TextView) findViewById(R.id.tv_user_updatetime);
		tvAlterUserWeight = (TextView) findViewById(R.id.tv_useralterweight);
		rgAlterUserGender = (RadioGroup) findViewById(R.id.rg_user_gender);
		tvAlterUserGender = (TextView) findViewById(R.id.tv_user_gender_boy);
		rdBtn1 = (RadioButton) findViewById(R.id.rb_user_gender_boy);
		rdBtn2 = (RadioButton) findViewById(R.id.rb_user_gender_girl);
		tvAlterUserWeight.setOnClickListener(this);
		tvAlterUserTime.setOnClickListener(this);
		tvAlterUserHeight.setOnClickListener(this);
		tvAlterUserName.setOnClickListener(this);
		tvAlterUserEmail.setOnClickListener(this);
		// The mobile-number label gets no listener, so it can never be edited here.
		rgAlterUserGender.setOnCheckedChangeListener(this);

		// setViewText clicks a radio button, which runs onCheckedChanged, so the listener has to
		// be registered before it.
		setViewText();
		UserOnclick();
	}

	// 当信息发生变化时与服务器连接，向服务器推送修改后的个人资料
	private void personalDataPost(final String name, final String email,
			final String height, final String weight, final String birth,
			final String gender) {

		// Shown before the request is queued; both the success and the error listener set it back
		// to GONE.
		progView.setVisibility(View.VISIBLE);
		// 请求格式为字符串
		StringRequest perDataPost = new StringRequest(Request.Method.POST,
				UrlApi.myPersonalEdit, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) { // 响应
						progView.setVisibility(View.GONE);
						// A body that is not valid JSON throws JsonSyntaxException, and that is
						// handled the same way as a null result from Gson.
						Gson gson = new Gson();
						LoginUserInfo result;
						try {
							result = gson.fromJson(response,
									LoginUserInfo.class);
						} catch (JsonSyntaxException e) {
							result = null;
						}
						// Only an unparsable or empty body shows "保存失败" here; a parsed reply with
						// another result code is dropped silently.
						if (result == null) {
							Toast.makeText(getApplicationContext(), "保存失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Only result code "1" replaces the global user record and persists it.
						// The values shown on screen stay as the user entered them.
						if ("1".equals(result.resultcode)) {
							MyApplication.UserInfo = result.userInfo;
							saveUser();
						}
					}
				}, new Response.ErrorListener() { // 异常
					@Override
					public void onErrorResponse(VolleyError error) {
						// The network error ends the request with no retry, because the retry
						// policy below allows none.
						progView.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "保存失败",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			// 请求参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The id and userName are read from MyApplication.UserInfo when Volley builds the
				// body, so that record must be set before any save.
				map.put("id", MyApplication.UserInfo.id);
				map.put("userName", MyApplication.UserInfo.userName);
				map.put("nickName", name);
				map.put("email", email);
				map.put("height", height);
				map.put("weight", weight);
				map.put("birth", birth);
				map.put("gender", gender);
				return map;
			}
		};
		// Volley timeout of 4000 ms, 0 retries, backoff multiplier 0, so each save is a single
		// attempt.
		perDataPost.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0.0f));
		MyApplication.getHttpQueues().add(perDataPost);
	}

	// 设置显示文本的内容
	private void setViewText() {
		tvAlterUserName.setText(mNickName);
		tvAlterUserMobileNum.setText(mMobileNum);
		tvAlterUserEmail.setText(mEmail);
		tvAlterUserHeight.setText(mHeight);
		tvAlterUserWeight.setText(mWeight);
		tvAlterUserTime.setText(mBirth);
		// A gender of "1" checks the first button and "0" the second. Any other non-null value
		// leaves both the label and the buttons unchanged. performClick triggers onCheckedChanged,
		// which sets mGender to the same value.
		if (mGender != null) {
			if (mGender.equals("1")) {
				tvAlterUserGender.setText("男");
				rdBtn1.performClick();
			} else if (mGender.equals("0")) {
				tvAlterUserGender.setText("女");
				rdBtn2.performClick();
			}
		} else {
			tvAlterUserGender.setText("男");
			rdBtn1.performClick();
		}
	}

	// 设置监听，点击修改时进行信息修改，点击保存时将修改后的满足条件的修改信息连接服务器进行保存
	public void UserOnclick() {

		mUserBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				finish();
			}
		});
		mUserBar.UserSaveOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				// 判断点击的是否为保存，并且判断字符是否可点击，点击可修改
				if (!saveOrmodity) {
					// Entering edit mode turns the editable labels black (#000000). It also swaps
					// the gender label for the radio group, so the user can change gender there.
					mUserBar.SetUserSave("保存");
					tvAlterUserName.setTextColor(Color.parseColor("#000000"));
					tvAlterUserHeight
							.setTextColor(Color.parseColor("#000000"));
					tvAlterUserWeight
							.setTextColor(Color.parseColor("#000000"));
					tvAlterUserTime.setTextColor(Color.parseColor("#000000"));
					tvAlterUserEmail.setTextColor(Color.parseColor("#000000"));
					tvAlterUserGender.setVisibility(View.GONE);
					rgAlterUserGender.setVisibility(View.VISIBLE);
					// Both flags flip together, so pop-ups open only while the button reads "保存".
					clickkey = true;
					saveOrmodity = true;
				} else {
					mUserBar.SetUserSave("修改");
					tvAlterUserName.setTextColor(Color.parseColor("#BCBDBE"));
					tvAlterUserHeight
							.setTextColor(Color.parseColor("#BCBDBE"));
					tvAlterUserWeight
							.setTextColor(Color.parseColor("#BCBDBE"));
					tvAlterUserTime.setTextColor(Color.parseColor("#BCBDBE"));
					tvAlterUserEmail.setTextColor(Color.parseColor("#BCBDBE"));
					tvAlterUserGender.setVisibility(View.VISIBLE);
					rgAlterUserGender.setVisibility(View.GONE);
					// The request is sent only if a value differs from its launch snapshot;
					// nothing is re-read from the views, because every pop-up has already written
					// its m* field.
					if (compareText()) {
						personalDataPost(mNickName, mEmail, mHeight, mWeight,
								mBirth, mGender);
					}
					// Edit mode ends as soon as the request is queued, whether or not the save
					// later succeeds.
					saveOrmodity = false;
					clickkey = false;
				}
			}
		});
	}

	// 点击事件的监听
	@Override
	public void onClick(View v) {
		// 处于修改状态时才弹出对应的修改框
		if (clickkey) {
			// Heights and weights both use the wheel pop-up; the tag chooses which field is
			// written, 0 for height and 1 for weight.
			switch (v.getId()) {
			case R.id.tv_user_updatename:
				showNameUpdateView(v); // 昵称弹出框
				break;
			case R.id.tv_user_email:
				showEmailUpdateView(v); // 邮箱弹出框
				break;
			case R.id.tv_useralterheight:
				showWheelPopuWindow(v, 0); // 身高滚轮
				break;
			case R.id.tv_useralterweight:
				showWheelPopuWindow(v, 1); // 体重滚轮
				break;
			case R.id.tv_user_updatetime:
				showTimeUpdateView(v); // 时间弹出框
				break;
			}
		}
	}

	// 修改时间的操作
	private void showTimeUpdateView(View v) {
		// Holds the lists the three pickers show, plus the year, month and day the user picks.
		// Each pick starts as null until the user scrolls that picker.
		final TimePopupInfo timePopupInfo = new TimePopupInfo();
		mTimeView = inflater.inflate(R.layout.picker_date, null);
		PickerView time_year = (PickerView) mTimeView
				.findViewById(R.id.time_year);
		PickerView time_month = (PickerView) mTimeView
				.findViewById(R.id.time_month);
		PickerView time_day = (PickerView) mTimeView.findViewById(R.id.time_day);
		TextView tv_wheel_cancel = (TextView) mTimeView
				.findViewById(R.id.tv_wheel_cancel);
		TextView tv_wheel_save = (TextView) mTimeView
				.findViewById(R.id.tv_wheel_save);
		// Each picker shows the list from the matching TimePopupInfo getter; the same getters are
		// used again on save to read the default entry.
		time_year.setData(timePopupInfo.GetYear());
		time_month.setData(timePopupInfo.GetMonth());
		time_day.setData(timePopupInfo.GetDay());

		// Fills the screen width and the screen height minus the status bar, then is placed with
		// gravity 0 at fixed offsets.
		int totalHeigth = ScreenUtils.getStatusHeight(this);
		popupWindow = new PopupWindow(mTimeView,
				ScreenUtils.getScreenWidth(this),
				ScreenUtils.getScreenHeight(this) - totalHeigth);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ScreenUtils.backgroundAlpha(0.25f, this);
		popupWindow.showAtLocation(v, 0, 150, 600);

		time_year.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				timePopupInfo.mYear = text;
			}
		});

		time_month.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Pads single-digit months to two digits, so "3" becomes "03"; the day picker
				// below does the same.
				if (text.length() == 1) {
					timePopupInfo.mMonth = "0" + text;
				} else {
					timePopupInfo.mMonth = text;
				}
			}
		});

		time_day.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				if (text.length() == 1) {
					timePopupInfo.mDay = "0" + text;
				} else {
					timePopupInfo.mDay = text;
				}
			}
		});

		tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tv_wheel_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 未滑动选择时取滚轮的默认值
				if (timePopupInfo.mYear == null) {
					timePopupInfo.mYear = timePopupInfo.GetYear().get(
							time_year.getdefaulttime());
				}
				// If the picker was never scrolled, the list entry at getdefaulttime() is used,
				// padded like a scrolled value; for example entry "7" becomes "07".
				if (timePopupInfo.mMonth == null) {
					if (timePopupInfo.GetMonth().get(time_month.getdefaulttime())
							.length() == 1) {
						timePopupInfo.mMonth = "0"
								+ timePopupInfo.GetMonth().get(time_month.getdefaulttime());
					} else {
						timePopupInfo.mMonth =  timePopupInfo.GetMonth().get(
								time_month.getdefaulttime());
					}
				}
				if (timePopupInfo.mDay == null) {
					if (timePopupInfo.GetDay().get(time_day.getdefaulttime())
							.length() == 1) {
						timePopupInfo.mDay = "0"
								+ timePopupInfo.GetDay().get(time_day.getdefaulttime());
					} else {
						timePopupInfo.mDay = timePopupInfo.GetDay().get(
								time_day.getdefaulttime());
					}
				}

				// Joins the parts as year-month-day, e.g. "1990", "03" and "07" give "1990-03-07".
				// Only mBirth and the label change; the server sees it when edit mode ends.
				mBirth = timePopupInfo.mYear + "-" + timePopupInfo.mMonth + "-" + timePopupInfo.mDay;
				tvAlterUserTime.setText(mBirth);
				popupWindow.dismiss();
			}

			

		});
		// Must come after the window is created and shown; it replaces any earlier dismiss
		// listener with one that restores full screen brightness.
		closePopupWindow(popupWindow);
	}

	// 修改身高和体重的操作
	private void showHeightUpdateView(View v, final int tag) {

		mHeightView = inflater.inflate(R.layout.user_alterheight, null);
		UserBar heightbar = (UserBar) mHeightView
				.findViewById(R.id.user_alertheight);
		final ClearEditText clearEditText = (ClearEditText) mHeightView
				.findViewById(R.id.user_alterheightdate);
		heightbar.SetSaveBar();
		// Tag 0 edits height and tag 1 edits weight; any other tag leaves the title unset and
		// makes save do nothing.
		if (tag == 0) {
			heightbar.SetUserTitle("修改身高");
			heightbar.SetUserSave("保存");
		}
		if (tag == 1) {
			heightbar.SetUserTitle("修改体重");
			heightbar.SetUserSave("保存");
		}
		int totalHeigth = ScreenUtils.getStatusHeight(this);
		popupWindow = new PopupWindow(mHeightView,
				ScreenUtils.getScreenWidth(this),
				ScreenUtils.getScreenHeight(this) - totalHeigth);
		// The empty BitmapDrawable background is set together with outside-touchable, so a tap
		// outside can dismiss the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ScreenUtils.backgroundAlpha(0.25f, this);
		popupWindow.showAtLocation(v, 0, 0, totalHeigth);

		heightbar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				popupWindow.dismiss();
			}
		});
		heightbar.UserSaveOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {

				// The text is trimmed and stored without checks, so an empty entry becomes an
				// empty height or weight.
				if (tag == 0) {
					mHeight = clearEditText.getText().toString().trim();
					tvAlterUserHeight.setText(mHeight);
					popupWindow.dismiss();
				} else if (tag == 1) {
					mWeight = clearEditText.getText().toString().trim();
					tvAlterUserWeight.setText(mWeight);
					popupWindow.dismiss();
				}
			}
		});
		closePopupWindow(popupWindow);

	}

	// 调用滚轮控件来完成身高和体重的修改
	private void showWheelPopuWindow(View view, final int tag) {
		// mHeightView is reused for the wheel layout, and each call inflates a new view, so the
		// wheel starts fresh every time.
		mHeightView = inflater.inflate(R.layout.blood_tunewheel, null);
		ScreenUtils.backgroundAlpha(0.25f, this);
		int totalHeigth = ScreenUtils.getStatusHeight(this);
		popupWindow = new PopupWindow(mHeightView,
				ScreenUtils.getScreenWidth(this),
				ScreenUtils.getScreenHeight(this) - totalHeigth);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view, 0, 150, 330);
		// This empty listener is replaced by the one closePopupWindow sets at the end, so the
		// darkened background is still restored.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		TextView tv_wheel_cancel = (TextView) mHeightView
				.findViewById(R.id.tv_wheel_cancel);
		TextView tv_wheel_save = (TextView) mHeightView
				.findViewById(R.id.tv_wheel_save);

		TextView tv_title = (TextView) mHeightView
				.findViewById(R.id.juanchi_title);

		final TuneWheel tuneWheel = (TuneWheel) mHeightView
				.findViewById(R.id.tunewheel);
		// Tag 0 sets up the wheel for height and any other tag for weight, each with its own fixed
		// numbers passed to initViewParam.
		if (tag == 0) {
			tuneWheel.initViewParam(170, 260,10);
			tv_title.setText("输入身高(cm)");
		} else {
			tuneWheel.initViewParam(60, 200,10);
			tv_title.setText("输入体重(kg)");
		}

		tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_wheel_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("tuneWheel.getValue()", tuneWheel.getValue() + "");
				if (tag == 0) {
					// The label shows the unit but the field keeps only the number; for example
					// 175 shows "175cm" and stores "175", and that is what is posted.
					tvAlterUserHeight.setText(tuneWheel.getValue()+"cm");
					mHeight=tuneWheel.getValue()+"";
				} else {
					tvAlterUserWeight.setText(tuneWheel.getValue()+"kg");
					mWeight=tuneWheel.getValue()+"";
				}
				popupWindow.dismiss();
			}
		});
		closePopupWindow(popupWindow);
	}

	// 修改昵称的操作
	public void showNameUpdateView(View v) {
		// Builds a full-screen editor for the nickname from the user_altername layout;
		// showEmailUpdateView uses the same layout with another title.
		mNameView = inflater.inflate(R.layout.user_altername, null);
		UserBar nameBar = (UserBar) mNameView.findViewById(R.id.user_altername);
		final ClearEditText cetName = (ClearEditText) mNameView
				.findViewById(R.id.user_alterpetname);
		nameBar.SetSaveBar();
		nameBar.SetUserTitle("修改昵称");
		nameBar.SetUserSave("保存");
		ScreenUtils.backgroundAlpha(0.25f, this);
		int totalHeigth = ScreenUtils.getStatusHeight(this);
		popupWindow = new PopupWindow(mNameView,
				ScreenUtils.getScreenWidth(this),
				ScreenUtils.getScreenHeight(this) - totalHeigth);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ScreenUtils.backgroundAlpha(0.25f, this);
		popupWindow.showAtLocation(v, 0, 0, totalHeigth);

		nameBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				popupWindow.dismiss();
			}
		});
		nameBar.UserSaveOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				// Any trimmed text, including an empty string, is accepted as the nickname without
				// checks.
				mNickName = cetName.getText().toString().trim();
				tvAlterUserName.setText(mNickName);
				popupWindow.dismiss();
			}
		});
		closePopupWindow(popupWindow);

	}

	// 修改邮箱的操作
	public void showEmailUpdateView(View v) {
		// Reuses the nickname layout and its ids; only the title and the save check differ.
		mEmailView = inflater.inflate(R.layout.user_altername, null);
		UserBar nameBar = (UserBar) mEmailView.findViewById(R.id.user_altername);
		final ClearEditText cetEmail = (ClearEditText) mEmailView
				.findViewById(R.id.user_alterpetname);
		nameBar.SetSaveBar();
		nameBar.SetUserTitle("修改邮箱");
		nameBar.SetUserSave("保存");
		ScreenUtils.backgroundAlpha(0.25f, this);
		int totalHeigth = ScreenUtils.getStatusHeight(this);
		popupWindow = new PopupWindow(mEmailView,
				ScreenUtils.getScreenWidth(this),
				ScreenUtils.getScreenHeight(this) - totalHeigth);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ScreenUtils.backgroundAlpha(0.25f, this);
		popupWindow.showAtLocation(v, 0, 0, totalHeigth);

		nameBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				popupWindow.dismiss();
			}
		});
		nameBar.UserSaveOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				// mEmail is assigned before validation, so rejected text stays in the field and
				// can be sent later. Only the label update and the dismiss depend on isEmailNO.
				mEmail = cetEmail.getText().toString().trim();
				if (StringVerification.isEmailNO(mEmail)) {
					tvAlterUserEmail.setText(mEmail);
					popupWindow.dismiss();
				} else {
					Toast.makeText(getApplicationContext(), "格式错误",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		closePopupWindow(popupWindow);
	}

	// 当窗体消失的时的监听
	public void closePopupWindow(PopupWindow popupWindow) {

		// Each show method dims the activity with backgroundAlpha(0.25f), and this listener undoes
		// it with 1f. It works however the window closes: by a cancel, a save or a tap outside.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ScreenUtils.backgroundAlpha(1f, UserDataActivity.this);
			}
		});
	}

	// 性别按钮的转换
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Maps the radio ids to the gender codes that setViewText reads, "1" for the first button
		// and "0" for the second. Other ids leave mGender unchanged.
		switch (checkedId) {
		case R.id.rb_user_gender_boy:
			tvAlterUserGender.setText("男");
			mGender = "1";
			break;
		case R.id.rb_user_gender_girl:
			tvAlterUserGender.setText("女");
			mGender = "0";
			break;
		}
	}

	// 将所有属性保存到SharedPreferences中
	public void saveUser() {
		// Copies every field of the server's reply into preferences under the keys onCreate reads.
		// The next launch therefore shows the saved values.
		this.editor.putString("id", MyApplication.UserInfo.id);
		this.editor.putString("isBindDevice",MyApplication.UserInfo.isBindDevice);
		this.editor.putString("mobileNum", MyApplication.UserInfo.mobileNum);
		this.editor.putString("password", MyApplication.UserInfo.password);
		this.editor.putString("nickName", MyApplication.UserInfo.nickName);
		this.editor
				.putString("registerTime", MyApplication.UserInfo.registerTime);
		this.editor.putString("userName", MyApplication.UserInfo.userName);
		this.editor.putString("email", MyApplication.UserInfo.email);
		this.editor.putString("height", MyApplication.UserInfo.height);
		this.editor.putString("weight", MyApplication.UserInfo.weight);
		this.editor.putString("birth", MyApplication.UserInfo.birth);
		this.editor.putString("headerIcon", MyApplication.UserInfo.headerIcon);
		this.editor.putString("gender", MyApplication.UserInfo.gender);
		// commit writes synchronously on the calling thread and returns whether it succeeded; here
		// the result is ignored.
		this.editor.commit();
	}
}
