/*
 * Registers a new user by phone number. Tapping the code label checks the number, generates a
 * six-digit code, starts a 60-second countdown task and sends the code by SMS through an HTTP GET.
 * The register button then checks the form, compares the typed phone and code with the ones stored
 * when the code was sent, and only on a match posts the number and password to the registration
 * URL. A result code of "1" opens the login screen with the credentials passed along. The field i
 * is shared between the click handler, the countdown task and onDestroy, and it controls how long
 * the countdown loop runs.
 */
package com.eldeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldeza.hbguard.R;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.UserBar;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册!
 */

public class NewRegisterActivity extends Activity implements View.OnClickListener {

	private UserBar userBar;
	private EditText edRegisterPhone;// 手机号
	private EditText edRegisterCode;// 验证码
	private EditText edRegisterPass;// 密码
	private EditText edRegisterAgenPass;// 再次密码
	private TextView tvRegisterCode;// 获取验证码
	private Button btnRegister;// 注册按钮
	private TextView btnUserArgement;
	private boolean isRun = true;
	private MyTask myTask;
	private View new_pro;
	private String mRegisterPass;
	private String mRegisterNewPass;
	private String mUserCode;
	/**
	 * Phone number the last code was sent to; registration requires the typed number to equal it,
	 * so changing the number after sending needs a new code.
	 */
	private String mTestPhone;
	/**
	 * Code generated on the device and sent by SMS, compared with the typed code before the
	 * register request is made.
	 */
	private String mRegisterCode;
	private String mPhoneNumber;
	private Context mContext;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Passed as tpl_id in the SMS request.
	 */
	private static final String NOTE_ID = "7631";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_register);
		MyApplication.addActivity(this);
		mContext = this;
		sharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		initView();
	}

	private void initView() {
		userBar = (UserBar) findViewById(R.id.bar_newregister);
		userBar.SetTitleBar();
		userBar.SetUserTitle("新用户注册");
		userOnclieck();
		edRegisterPhone = (EditText) findViewById(R.id.ed_registerphone);
		edRegisterCode = (EditText) findViewById(R.id.ed_registercode);
		edRegisterPass = (EditText) findViewById(R.id.ed_registerpass);
		edRegisterAgenPass = (EditText) findViewById(R.id.ed_registeragenapss);
		tvRegisterCode = (TextView) findViewById(R.id.tv_newregistercode);
		btnRegister = (Button) findViewById(R.id.btn_register);
		new_pro = findViewById(R.id.new_pro);

		btnUserArgement = (TextView) findViewById(R.id.register_user_agreement);
		// Html.fromHtml turns the font tag into a colored span, so only the agreement title is
		// tinted, while a tap anywhere on the text opens the agreement screen.
		String xxx = "    点击“注册”,既表示您已经阅读同意<font color=\"#778F3E\">《新用户注册使用协议》</font>。";
		btnUserArgement.setText(Html.fromHtml(xxx));

		btnUserArgement.setOnClickListener(this);
		new_pro.setOnClickListener(this);
		tvRegisterCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		mPhoneNumber = "";
	}

	private void userOnclieck() {
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				finish();
				isRun = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_newregistercode:// 获取验证码
			mPhoneNumber = edRegisterPhone.getText().toString();
			if (isMobileNO(mPhoneNumber)) {
				// The label text doubles as countdown state: while it shows "剩余时间N" neither string
				// matches, so taps during the 60 seconds do nothing until onPostExecute restores
				// "重新获取".
				if (tvRegisterCode.getText().toString().equals("获取验证码")
						|| tvRegisterCode.getText().toString().equals("重新获取")) {
					mTestPhone=edRegisterPhone.getText().toString();
					// 生成验证码。
					int numcode = 100000 + new SecureRandom().nextInt(900000);
					mRegisterCode = String.valueOf(numcode);
					// 倒计时从头开始
					i = 0;
					myTask = new MyTask();
					myTask.execute(0);
					new_pro.setVisibility(View.VISIBLE);
					getCodeJson();
				}
			}else{
				ToastUtil.Toast(mContext, "手机格式不正确");
			}
			break;
		case R.id.btn_register:
			 mPhoneNumber = edRegisterPhone.getText().toString();
			mRegisterPass = edRegisterPass.getText().toString();
			mRegisterNewPass = edRegisterAgenPass.getText().toString();
			mUserCode = edRegisterCode.getText().toString();
			// Returns early so the password checks never run on an invalid number.
			if (!isMobileNO(mPhoneNumber)) {
				ToastUtil.Toast(mContext, "手机格式不正确");
				return;
			}
			// Checks run in order (empty password, mismatch, empty code) and only the first
			// failure is shown.
			if (mRegisterPass.equals("") || mRegisterNewPass.equals("")) {
				ToastUtil.Toast(mContext, "请输入密码");
			} else if (!mRegisterPass.equals(mRegisterNewPass)) {
				ToastUtil.Toast(mContext, "两次输入的密码不一样");
			} else if (mUserCode.equals("")) {
				ToastUtil.Toast(mContext, "请输入验证码");
			} else {
				// mTestPhone and mRegisterCode stay null until a code is requested; equals against
				// null is false, so registering without requesting a code shows the wrong-code
				// toast.
				if (mPhoneNumber.equals(mTestPhone)&&mUserCode.equals(mRegisterCode)) {
					new_pro.setVisibility(View.VISIBLE);
					getUserJson();	
				}else{
					ToastUtil.Toast(mContext, "验证码不正确");
				}	
			}
			break;
		case R.id.register_user_agreement:
			Intent intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Seconds elapsed in the countdown; set on the main thread by onClick and onDestroy, read and
	 * incremented on MyTask's background thread.
	 */
	int i = 0;

	/**
	 * 自定义一个异步加载类
	 */
	public class MyTask extends AsyncTask<Integer, Integer, String> {

		/*
		 * 运行在主线程中 onPreExecute()方法用于在执行后台任务前做一些UI操作
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * 所有子线程在这个方法中运行， doInBackground()主要用于执行耗时操作，
		 * 在执行过程中可以调用publicshProgress()来更新任务的进度
		 */
		@Override
		protected String doInBackground(Integer... params) {

			// Each pass publishes the remaining seconds, then sleeps: i=0 shows 60 and i=59 shows
			// 1, so the loop ends after about 60 seconds, or sooner if i is raised to 60
			// elsewhere.
			while (i < 60) {
				publishProgress(60 - i);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			}
			return "执行完毕";

		}

		/*
		 * onProgressUpdate(Integer... values) 在PublishProgress(...)方法被调用后，UI
		 * thread会调用这个方法。在这里边写的方法会在进度条中显示出来，我们可以在这个方法中显示一个 动画，消息或者其他任何方式提示用户
		 */

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int newtime = values[0];
			// Runs on the UI thread; the changed label text is also what blocks new code requests
			// in onClick.
			tvRegisterCode.setText("剩余时间" + newtime);
		}

		/*
		 * onPostExecute() 当后台任务执行完成后，UI线程调用这个方法，来更新程序的UI界面。
		 * 因此，这个方法中的参数是执行AsyncTask后，返回的值。
		 */

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This exact text re-enables the code-request branch in onClick.
			tvRegisterCode.setText("重新获取");
		}

	}

	/**
	 * Sends mobileNum and password as form fields through getParams. A resultcode of "1" calls
	 * saveUser, "0" reports the number as already registered, and any other code only hides the
	 * progress view.
	 */
	private void getUserJson() {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlApi.RegisterUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							String code;
							code = jsonObject.getString("resultcode");
							Log.i("arg0", arg0);
							// Only reached after resultcode is read; if parsing throws, the
							// exception is printed and the progress view stays as it was.
							new_pro.setVisibility(View.GONE);
							if (code.equals("1")) {
								saveUser();
							} else if (code.equals("0")) {
								ToastUtil.Toast(mContext, "该手机号已经被注册！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("arg0", arg0.toString());
						new_pro.setVisibility(View.GONE);
						ToastUtil.Toast(mContext, "注册失败");
					}

				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobileNum", mPhoneNumber);
				map.put("password", mRegisterPass);
				return map;
			}

		};
		// Runs on the shared queue in MyApplication; Volley delivers both callbacks on the main
		// thread, so they can touch views directly.
		MyApplication.queues.add(stringRequest);
	}

	/**
	 * Shows the success toast, pauses one second, then starts LoginActivity with phone, password
	 * and tag "0" as extras; this activity is not finished here.
	 */
	public void saveUser() {
		ToastUtil.Toast(mContext, "注册成功");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("phone", mPhoneNumber);
		bundle.putString("password", mRegisterPass);
		bundle.putString("tag", "0");
		intent.putExtras(bundle);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 验证手机格式
	 */
	public boolean isMobileNO(String mobiles) {
		/** 总结起来就是第一位必定为1 ，第二位必定为3或5或8 **/
		Pattern p = Pattern.compile("^((13)|(15)|(18))\\d{9}$");
		// Needs exactly 11 digits starting 13, 15 or 18: "13812345678" matches, "17012345678" and
		// "1381234567" do not.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	private void getCodeJson() {
		// tpl_value is a percent-encoded pair binding the template's code variable to
		// mRegisterCode; the phone and code travel in the query string.
		String urlString="http://v.juhe.cn/sms/send?mobile=" + mPhoneNumber + "&tpl_id="+NOTE_ID+"&tpl_value=%23code%23%3D"
							+ mRegisterCode + "&key=YOUR_JUHE_API_KEY";
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				urlString, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.i("arg0", arg0);
						// The reply is only logged; the countdown continues whether or not the SMS
						// was accepted.
						new_pro.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("arg0", arg0.toString());
						new_pro.setVisibility(View.GONE);
					}
				});

		MyApplication.queues.add(stringRequest);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting i to 60 makes MyTask's loop condition false at its next check, ending the
		// background loop within about a second.
		i=60;
	}
}
