/*
 * Resets a password by phone in two steps that share state through fields. Tapping the code link
 * checks the number and makes a six-digit code on the device. It then sends the code by SMS with
 * an HTTP GET and starts a 60-second countdown on the link. Tapping submit checks the form, then
 * compares the typed phone and code with mTestPhone and mRegisterCode. Those two fields are set
 * only by the first step. If they match, the new password is POSTed, and a resultcode of "1" opens
 * LoginActivity with the phone and password as extras.
 */
package com.eldeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldeza.hbguard.R;
import com.eldeza.utils.StringVerification;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.UserBar;
import com.eldeza.view.UserBar.UserOnClieck;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends Activity implements OnClickListener {
	private UserBar userBar;
	private TextView tvFindPassCode;

	private EditText edFindPhone;
	private EditText edFindCode;
	private EditText edFindPass;
	private EditText edFindAgenPass;

	private String mPhoneNumber;
	private String mRegisterNewPass;
	private String mRegisterPass;
	private String mUserCode;
	private String mRegisterCode;
	private String mTestPhone;
	private Button btnFindPass;
	private MyTask myTask;
	private Context mContext;
	/**
	 * Template id sent as tpl_id in the SMS request built by getCodeJson.
	 */
	private static final String NOTE_ID = "7631";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		mContext = this;
		initView();
	}

	private void initView() {
		userBar = (UserBar) findViewById(R.id.bar_findpass);

		userBar.SetTitleBar();
		userBar.SetUserTitle("找回密码");
		userOnclieck();

		edFindPhone = (EditText) findViewById(R.id.ed_findphone);
		edFindCode = (EditText) findViewById(R.id.ed_findcode);
		edFindPass = (EditText) findViewById(R.id.ed_findpass);
		edFindAgenPass = (EditText) findViewById(R.id.ed_findagenpass);
		tvFindPassCode = (TextView) findViewById(R.id.tv_findpasscode);
		btnFindPass = (Button) findViewById(R.id.btn_findpass);
		tvFindPassCode.setOnClickListener(this);
		btnFindPass.setOnClickListener(this);
	}

	public void userOnclieck() {

		userBar.UserBackOnClieck(new UserOnClieck() {
			@Override
			public void onclick() {
				finish();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_findpasscode:
			mPhoneNumber = edFindPhone.getText().toString();
			if (!StringVerification.isMobileNO(mPhoneNumber)) {
				ToastUtil.Toast(mContext, "手机格式不正确");
			} else {
				// The link's own text acts as the state. A new code is made only when it reads
				// "获取验证码" or "重新获取", so taps during the countdown ("剩余时间N") do nothing.
				if (tvFindPassCode.getText().toString().equals("获取验证码")
						|| tvFindPassCode.getText().toString().equals("重新获取")) {
					// Records which number the code went to, so editing the phone field after
					// requesting a code makes the submit check fail.
					mTestPhone = edFindPhone.getText().toString();
					// six-digit code in 100000..999999
					int code = 100000 + new SecureRandom().nextInt(900000);
					mRegisterCode = String.valueOf(code);
					myTask = new MyTask();
					myTask.execute(0);
					// getCodeJson reads mPhoneNumber and mRegisterCode, so both must be set before
					// this call.
					getCodeJson();
				}
			}

			break;

		case R.id.btn_findpass:
			mPhoneNumber = edFindPhone.getText().toString();
			mRegisterPass = edFindPass.getText().toString();
			mRegisterNewPass = edFindAgenPass.getText().toString();
			mUserCode = edFindCode.getText().toString();

			if (!StringVerification.isMobileNO(mPhoneNumber)) {
				ToastUtil.Toast(mContext, "手机格式不正确");
			} else if (mRegisterPass.equals("") || mRegisterNewPass.equals("")) {
				ToastUtil.Toast(mContext, "请输入密码");
			} else if (!mRegisterPass.equals(mRegisterNewPass)) {
				ToastUtil.Toast(mContext, "两次输入的密码不一样");
			} else if (mUserCode.equals("")) {
				ToastUtil.Toast(mContext, "请输入验证码");
			} else if (mPhoneNumber.equals(mTestPhone)
					&& mUserCode.equals(mRegisterCode)) {
				getUserJson();
			} else {
				ToastUtil.Toast(mContext, "验证码不正确");
			}

			break;

		default:
			break;

		}
	}

	private void getUserJson() {
		StringRequest stringRequst = new StringRequest(Request.Method.POST,
				UrlApi.FindPassUrl, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							String resultCode = jsonObject.getString("resultcode");
							// Only resultcode "1" moves on; any other code does nothing, a JSON
							// parse failure is only printed, and network errors are only logged.
							if (resultCode.equals("1")) {
								saveUser();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("arg0",arg0.toString());

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", mPhoneNumber);
				params.put("password", mRegisterPass);
				return params;
			}

		};
		MyApplication.queues.add(stringRequst);
	}

	public void saveUser() {
		ToastUtil.Toast(mContext, "密码找回成功");

		try {
			// The pause comes before startActivity, and this activity is not finished, so it stays
			// on the back stack under LoginActivity.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("phone",mPhoneNumber);
		bundle.putString("password",mRegisterPass);
		intent.putExtras(bundle);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Drives the code-link countdown; doInBackground sleeps on a worker thread while the progress
	 * and post callbacks update the TextView on the UI thread.
	 */
	public class MyTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Integer... arg0) {
			// Publishes 60, 59, … 1 at one-second steps, so the link shows "剩余时间60" down to
			// "剩余时间1" and switches to "重新获取" about 60 seconds after the tap.
			for (int i = 0; i < 60; i++) {
				int newtime = 60 - i;
				publishProgress(newtime);
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return "执行完毕";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int newtime = values[0];
			tvFindPassCode.setText("剩余时间" + newtime);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tvFindPassCode.setText("重新获取");
		}

	}

	private void getCodeJson() {
		// tpl_value is URL-encoded, with %23 for # and %3D for =, so the code 123456 is sent as
		// tpl_value=%23code%23%3D123456.
		String url = "http://v.juhe.cn/sms/send?mobile=" + mPhoneNumber
				+ "&tpl_id=" + NOTE_ID + "&tpl_value=%23code%23%3D"
				+ mRegisterCode + "&key=YOUR_JUHE_APP_KEY";
		StringRequest stringRequst = new StringRequest(com.android.volley.Request.Method.GET,
				url, new Listener<String>() {
					// The reply is ignored; the countdown runs whether or not the SMS was sent.
					@Override
					public void onResponse(String arg0) {
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		MyApplication.queues.add(stringRequst);
	}
}
