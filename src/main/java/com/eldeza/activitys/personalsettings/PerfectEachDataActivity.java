/*
 * Runs a four-page profile wizard inside one Activity by swapping its content view between the
 * nickname and sex, height, weight and birthday pages. Each page helper inflates its own layout in
 * bindView, gets its widgets wired in initView, and calls back into this Activity, which routes
 * navigation through jumpView. On the birthday page's next action the values from all four helpers
 * are posted to the server with Volley, and a success code saves the returned user to
 * SharedPreferences and moves on to WelComeActivity. Skipping the birthday page goes there without
 * posting anything.
 */
package com.eldeza.activitys.personalsettings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.WelComeActivity;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.LoginUserInfo;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;

import java.util.HashMap;
import java.util.Map;

public class PerfectEachDataActivity extends Activity implements PerfectEachDataInterface.PerNickNameInterface, 
PerfectEachDataInterface.PerHightInterface, PerfectEachDataInterface.PerWeightInterface,PerfectEachDataInterface.PerBirthdayInterface {
	
	
	private LayoutInflater inflater;
	private View nickNameView;
	private View HightView;
	private View weightView;
	private View birthdayView;

	private PerNickNameView perNickView;
	private PerHightView perHightView;
	private PerWeightView perWeightView;
	private PerBirthdayView perBirthdayView;

	private ToastUtil toast;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		toast = new ToastUtil();
		// The "hbuser" preferences are where saveUser writes the profile, and the editor is kept
		// for that write.
		sharedPreferences = getSharedPreferences("hbuser", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		bindView();
		// bindView must come first so the helpers and their views exist before initView touches
		// them and before the nickname page is shown.
		initView();
		setContentView(nickNameView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the Activity's own onKeyDown handling is not run
		// for any key.
		return false;
	}

	private void bindView() {
		perNickView = new PerNickNameView(inflater, toast,
				getApplicationContext());
		nickNameView = perNickView.getView();
		perNickView.setOnPerNickNameListener(this);
		perHightView = new PerHightView(inflater, toast, getApplicationContext());
		HightView = perHightView.getView();
		perHightView.setOnPerHightListener(this);
		perWeightView = new PerWeightView(inflater, toast, getApplicationContext());
		weightView = perWeightView.getView();
		perWeightView.setOnWeightViewlistener(this);
		perBirthdayView = new PerBirthdayView(inflater, toast, getApplicationContext());
		birthdayView = perBirthdayView.getView();
		perBirthdayView.setOnbirthdayListener(this);
	}

	private void initView() {
		perNickView.initNickNameView();
		perHightView.initHightView();
		perWeightView.initweightView();
		perBirthdayView.initBirthdayView();
	}

	@Override
	public void onPerNickNameListener() {
		// 下一步 跳转到输入身高动画
		jumpView(2);
	}

	@Override
	public void onHightNext() {
		jumpView(3);
	}

	@Override
	public void onHightLast() {
		jumpView(1);
	}
	/**
	 * 体重下一步
	 */
	@Override
	public void onPerWeightNextListener() {
		// 跳转到生日
		jumpView(4);
	}
	@Override
	public void onPerWeightLastListener() {
		jumpView(2);
	}

	@Override
	public void onPerBirthdayNextListener() {
		// 请求 修改个人信息
		String nickName=perNickView.getNickName();
		String Sex=perNickView.getSex();
		String Hight=perHightView.getHight();
		String Weight=perWeightView.getWeight();
		String birthDay=perBirthdayView.getBirthDay();
		
		// Units are stripped before posting, e.g. weight "65.0kg" becomes "65.0"; a value without
		// the suffix passes through unchanged.
		String hi=Hight.replace("cm", "");
		String we=Weight.replace("kg", "");
		
		Log.i("rear",new StringBuilder(String.valueOf(nickName)).append(hi).append(we).append(birthDay).append(Sex).toString());
		personalDataPost(nickName,hi,we,birthDay,Sex);
		
	}
	private void personalDataPost(final String nickName, final String height,
			final String weight, final String birth, final String gender) {
		// Cancelling any queued request with the same tag first means only the latest update
		// delivers a response when next is pressed repeatedly.
		MyApplication.getHttpQueues().cancelAll("perDataPost");
		StringRequest perDataPost = new StringRequest(Request.Method.POST,
				UrlApi.myPersonalEdit, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						perBirthdayView.progDismiss();
						Gson gson = new Gson();
						LoginUserInfo loginUserInfo = gson.fromJson(response,
								LoginUserInfo.class);
						// Only a result code of "1" stores the user and leaves; any other code
						// just dismisses the progress and leaves the birthday page showing.
						if (loginUserInfo.resultcode.equals("1")) {
							//修改信息成功
							MyApplication.UserInfo = loginUserInfo.userInfo;
			                 saveUser();
						
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("dldl", error.toString());
						toast.displayToast("网络异常", PerfectEachDataActivity.this.getApplicationContext());
						perBirthdayView.progDismiss();
					}
				}) {
			// Volley calls getParams when it encodes the body, so id and userName come from
			// MyApplication.UserInfo at send time, while the form values are the ones captured
			// when the request was built.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", MyApplication.UserInfo.id);
				map.put("userName", MyApplication.UserInfo.userName);
				map.put("nickName", nickName);
				map.put("height", height);
				map.put("weight", weight);
				map.put("birth", birth);
				map.put("gender", gender);
				return map;
			}
		};
		perDataPost.setTag("perDataPost");
		// A 10000 ms timeout with no retries and no backoff, so a failed attempt goes straight to
		// onErrorResponse.
		perDataPost.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
		MyApplication.getHttpQueues().add(perDataPost);
		// The progress indicator is shown right after queueing; Volley delivers responses later on
		// the main thread, so both listeners find it shown before they dismiss it.
		perBirthdayView.ProgShow();
		
		
	}


/**
 * Copies every field of the returned user into the "hbuser" preferences, commits synchronously,
 * then replaces this Activity with WelComeActivity; it is only called after a successful update.
 */
protected void saveUser() {
	editor.putString("id", MyApplication.UserInfo.id);
	editor.putString("isBindDevice", MyApplication.UserInfo.isBindDevice);
	editor.putString("mobileNum", MyApplication.UserInfo.mobileNum);
	editor.putString("password", MyApplication.UserInfo.password);
	editor.putString("nickName", MyApplication.UserInfo.nickName);
	editor.putString("registerTime", MyApplication.UserInfo.registerTime);
	editor.putString("userName", MyApplication.UserInfo.userName);
	editor.putString("email", MyApplication.UserInfo.email);
	editor.putString("height", MyApplication.UserInfo.height);
	editor.putString("weight", MyApplication.UserInfo.weight);
	editor.putString("birth", MyApplication.UserInfo.birth);
	editor.putString("headerIcon", MyApplication.UserInfo.headerIcon);
	editor.putString("gender", MyApplication.UserInfo.gender);
	editor.commit();
	Intent  intent=new Intent();
	intent.setClass(this, WelComeActivity.class);
	startActivity(intent);
	finish();
}
	@Override
	public void onPerBirthdayLastListener() {
		if (weightView != null) {
			// Shows the same page as jumpView(3), so back from birthday returns to weight.
			setContentView(weightView);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the tagged request here stops its listeners from running after the helpers
		// below are set to null.
		MyApplication.getHttpQueues().cancelAll("perDataPost");
		toast = null;
		editor = null;
		inflater = null;
		HightView=null;
		weightView=null;
		perNickView = null;
		perHightView = null;
		birthdayView=null;
		nickNameView=null;
		perWeightView = null;
		perBirthdayView=null;
		sharedPreferences = null;
		super.onDestroy();
	}

	/**
	 * Skipping the birthday page ends the wizard without sending anything to the server.
	 */
	@Override
	public void onBirthdayJump() {
		Intent  intent=new Intent();
		intent.setClass(this, WelComeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Skipping weight goes straight to the birthday page.
	 */
	@Override
	public void onWeightJump() {
		jumpView(4);
	}

	@Override
	public void onHightJump() {
		jumpView(3);
	}
	/**
	 * Maps 1 to nickname, 2 to height, 3 to weight and 4 to birthday; other numbers do nothing,
	 * and the null checks leave the current page in place once onDestroy has cleared the views.
	 */
	private void jumpView(int type) {
		switch (type) {
		case 1:
			if (nickNameView != null) {
				setContentView(nickNameView);
			}
			break;
		case 2:
			if (HightView != null) {
				setContentView(HightView);
			}
			break;
		case 3:
			if (weightView != null) {
				setContentView(weightView);
			}
			break;
		case 4:
			if (birthdayView != null) {
				setContentView(birthdayView);
			}
			break;
		default:
			break;
		}
	}
	 /**
	   * 改变性别背景
	   */
	@Override
	public void onChangeSex(int type) {
		// 1 selects the boy drawable and 0 the girl drawable on the height, weight and birthday
		// pages; any other value changes nothing.
		if (type==1) {
			perHightView.changeSex(R.drawable.setting_boy_body);
			perWeightView.changeSex(R.drawable.setting_boy_body);
			perBirthdayView.changeSex(R.drawable.setting_boy_body);
		}else if(type==0){
			perHightView.changeSex(R.drawable.setting_girl_body);
			perWeightView.changeSex(R.drawable.setting_girl_body);
			perBirthdayView.changeSex(R.drawable.setting_girl_body);
		}
	}
}
