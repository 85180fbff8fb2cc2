/*
 * Drives the login screen: a phone-and-password form posts to UrlApi.LoginUrl, while the three
 * platform icons go through the Umeng social SDK, which revokes the stored authorization,
 * authorizes again, reads the platform profile and posts it to UrlApi.thirdLogin. Both paths parse
 * the reply with Gson into LoginUserInfo. On resultcode "1" they place userInfo in
 * MyApplication.UserInfo and call saveUser, which writes it to the "hbuser" preferences and opens
 * the next screen according to isBindDevice. A progress view covers the form while a request runs
 * and is hidden on every reply or error. The back key needs two presses within two seconds to
 * close the app.
 */
package com.eldeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.eldeza.activitys.personalsettings.PerfectEachDataActivity;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.LoginUserInfo;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.StringVerification;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 登入
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private EditText edLoginPhone, edLoginPass;
	private RelativeLayout tvLogin, tvSignOn; // 注册，登入
	private TextView tvForgetPass; // 忘记密码
	/**
	 * mPhone and mPassword start empty, so the fields show blank text when the activity starts
	 * without extras; tag is replaced from the extras by getdata.
	 */
	private String mPhone = "", mPassword = "", tag = "0";
	private SharedPreferences sharedPreferences;
	/**
	 * One editor is shared by getdata and saveUser; each batch of changes is written with
	 * commit().
	 */
	private SharedPreferences.Editor editor;
	private LoginUserInfo loginUserInfo;
	private View loginPro;
	private ImageView mLogin_weixin;
	private ImageView mLogin_weibo;
	private ImageView mLogin_qq;
	private Bundle mBundle;
	private ToastUtil mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mContext = this;
		// Registering here lets MyApplication.exit() finish this activity along with the others.
		MyApplication.addActivity(this);
		loginUserInfo = new LoginUserInfo();
		sharedPreferences = getSharedPreferences("hbuser", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		mToast = new ToastUtil();

		mBundle = getIntent().getExtras();
		
		// getdata must run before initView, because initView copies mPhone and mPassword into the
		// text fields.
		getdata();
		initView();
	}

	public void getdata() {
		if (mBundle != null) {
			// tag becomes null if the extras lack a "tag" key, which is why the check below tests
			// for null first.
			tag = mBundle.getString("tag");
			mPhone = mBundle.getString("phone");
			mPassword = mBundle.getString("password");
		}
		// 清空数据
		if (null != tag && tag.equals("1")) {
			// Tag "1" wipes every key in "hbuser", including the saved credentials and loginType,
			// before the form appears.
			editor.clear();
			editor.commit();
		}

	}

	private void initView() {
		edLoginPhone = (EditText) findViewById(R.id.et_loginphone);
		edLoginPass = (EditText) findViewById(R.id.et_loginpass);
		tvLogin = (RelativeLayout) findViewById(R.id.tv_login);
		tvSignOn = (RelativeLayout) findViewById(R.id.tv_signon);
		tvForgetPass = (TextView) findViewById(R.id.tv_forgetpass); // 忘记密码
		// loginPro gets a do-nothing click listener below, so while it is visible it consumes taps
		// instead of letting them reach the form beneath it.
		loginPro = (View) findViewById(R.id.login_pro_view); // 登入加载条

		// 加载条显示时拦截点击
		loginPro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		edLoginPhone.setText(mPhone);
		edLoginPass.setText(mPassword);
		tvForgetPass.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvSignOn.setOnClickListener(this);

		//点击三方第三方
		mLogin_weixin = (ImageView) this.findViewById(R.id.login_weixin);
		mLogin_weibo = (ImageView) this.findViewById(R.id.login_weibo);
		mLogin_qq = (ImageView) this.findViewById(R.id.login_qq);
		mLogin_weixin.setOnClickListener(this);
		mLogin_weibo.setOnClickListener(this);
		mLogin_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tv_login (tvLogin) opens NewRegisterActivity, and tv_signon (tvSignOn) submits the form.
		switch (v.getId()) {

		// 注册按钮
		case R.id.tv_login:
			Intent intent = new Intent();
			intent.setClass(mContext, NewRegisterActivity.class);
			startActivity(intent);
			break;

		// 登入
		case R.id.tv_signon:
			mPhone = edLoginPhone.getText().toString();
			mPassword = edLoginPass.getText().toString();
			// A request is sent only if the phone passes isMobileNO and the password is 6 to 16
			// characters inclusive. For example, 5 characters is rejected and 16 is accepted.
			if (!StringVerification.isMobileNO(mPhone)) {
				ToastUtil.Toast(mContext, "请输入正确的手机号");
			} else if (mPassword.length() < 6 || mPassword.length() > 16) {
				ToastUtil.Toast(mContext, "密码格式不正确");
			} else {
				// The progress view is shown before the request, and every branch of the reply and
				// error listeners hides it again.
				loginPro.setVisibility(View.VISIBLE);
				loginPro.setActivated(true);
				// 请求登入接口
				getGson();

			}
			break;

		// 忘记密码 点击
		case R.id.tv_forgetpass:
			Intent intentforget = new Intent();
			intentforget.setClass(this, FindPasswordActivity.class);
			startActivity(intentforget);
			break;

		case R.id.login_weixin:
			// thirdPartyLogin codes are 0 for WEIXIN, 1 for QQ and 2 for SINA; the weibo icon
			// passes 2.
			thirdPartyLogin(0, this);
			break;
		case R.id.login_weibo:
			thirdPartyLogin(2, this);
			break;
		case R.id.login_qq:
			thirdPartyLogin(1, this);
			break;
		default:
			break;
		}
	}

	// 普通登入
	public void getGson() {
		// Volley calls getParams when it builds the body, so the form fields carry the mPhone and
		// mPassword read at the click. The listeners run on the main thread, so they can touch
		// views directly.
		StringRequest request = new StringRequest(Method.POST, UrlApi.LoginUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				loginUserInfo = gson.fromJson(arg0, LoginUserInfo.class);
				// Only resultcode "1" counts as success; any other value is reported as a wrong
				// account or password.
				if (loginUserInfo.resultcode.equals("1")) {
					// 获取用户信息成功
					MyApplication.UserInfo = loginUserInfo.userInfo;
					loginPro.setVisibility(View.GONE);

					// loginType "1" makes saveUser store the phone and password the user typed.
					saveUser(mPhone, mPassword, "1");

				} else {
					// 帐号或密码错误
					ToastUtil.Toast(mContext, "帐号或密码错误");
					loginPro.setVisibility(View.GONE);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.Toast(mContext, "网络异常");
				loginPro.setVisibility(View.GONE);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobileNum", mPhone);
				map.put("password", mPassword);
				return map;
			}
		};
		// The request goes on the app-wide queue that MyApplication.onCreate creates.
		MyApplication.queues.add(request);
	}

	/**
	 * 保存登入用户信息并跳转
	 */
	public void saveUser(String phone, String password, String loginType) {
		ToastUtil.Toast(mContext, "登入成功");

		// saveUser reads everything from MyApplication.UserInfo, so the caller must assign it
		// first. With loginType "1" the phone and password arguments are stored; with "2" the
		// server's mobileNum and password are stored instead, so the nulls passed by thirdRequest
		// never reach storage.
		editor.putString("id", MyApplication.UserInfo.id);
		editor.putString("isBindDevice", MyApplication.UserInfo.isBindDevice);
		if (loginType.equals("1")) {
			editor.putString("mobileNum", phone);
			editor.putString("password", password);
		} else if (loginType.equals("2")) {
			editor.putString("mobileNum", MyApplication.UserInfo.mobileNum);
			editor.putString("password", MyApplication.UserInfo.password);
		}
		editor.putString("nickName", MyApplication.UserInfo.nickName);
		editor.putString("registerTime", MyApplication.UserInfo.registerTime);
		editor.putString("userName", MyApplication.UserInfo.userName);
		editor.putString("email", MyApplication.UserInfo.email);
		editor.putString("height", MyApplication.UserInfo.height);
		editor.putString("weight", MyApplication.UserInfo.weight);
		editor.putString("birth", MyApplication.UserInfo.birth);
		editor.putString("headerIcon", MyApplication.UserInfo.headerIcon);
		editor.putString("loginType", loginType);
		// commit() writes synchronously, so the values are on disk before the next screen starts.
		editor.commit();
		Intent intent = new Intent();
		// isBindDevice "0" opens PerfectEachDataActivity and "1" opens WelComeActivity. Any other
		// value starts nothing and leaves this screen open.
		if (MyApplication.UserInfo.isBindDevice.equals("0")) {
			gotoAc(intent, 1);
		} else if (MyApplication.UserInfo.isBindDevice.equals("1")) {
			gotoAc(intent, 2);
		}
	}

	// 跳转到相应活动类中
	private void gotoAc(Intent intent, int type) {
		if (type == 1) {
			intent.setClass(this, PerfectEachDataActivity.class);
		} else if (type == 2) {
			intent.setClass(this, WelComeActivity.class);
		}
		startActivity(intent);
		// Finishing removes the login screen from the back stack once the user is in.
		this.finish();
	}

	/**
	 * Holds the time of the last back press that showed the hint. Starting at 0 makes the first
	 * press always show it.
	 */
	private long exitTime = 0;// 退出按钮操作

	/**
	 * The back key is not passed to super, so the default back handling that would close this
	 * activity never runs for it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/** * 退出函数 */
	public void exit() {
		// Example: a press at t=10000 with exitTime 0 gives a difference of 10000, above 2000, so
		// the hint shows and exitTime becomes 10000. A press at 11500 gives 1500, so the app
		// exits. A press at 12500 instead would give 2500 and show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
		{
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().exit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	public void thirdPartyLogin(int type, Activity context) {

		// Values other than 0, 1 and 2 do nothing.
		if (type == 0)
			thirdPartySetting(type, context, SHARE_MEDIA.WEIXIN);
		if (type == 1)
			thirdPartySetting(type, context, SHARE_MEDIA.QQ);
		if (type == 2)
			thirdPartySetting(type, context, SHARE_MEDIA.SINA);
	}

	/**
	 * 处理第三方登入
	 * 
	 * @type type 微信 0 qq 1 微博 2
	 * @return void
	 */
	public void thirdPartySetting(final int type, final Activity context, final SHARE_MEDIA platform) {
		// The same controller is passed on to getUserInfo, so the profile lookup uses the session
		// that was just authorized.
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

		// Each branch first revokes the stored authorization for the platform, then registers that
		// platform's SSO handler, using ids from ShareContent for QQ and WEIXIN, before
		// doOauthVerify runs.
		if (type == 2) { // 新浪
			logout(mController, platform, context);
			// 配置SSO
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
		}
		if (type == 1) { // qq

			logout(mController, platform, context);
			// 添加QQ支持
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, ShareContent.qqid, ShareContent.qqSecret);
			qqSsoHandler.addToSocialSDK();
		}
		if (type == 0) { // 微信
			logout(mController, platform, context);
			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(context, ShareContent.appId, ShareContent.appSecret);
			wxHandler.addToSocialSDK();
		}

		mController.doOauthVerify(context, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				ToastUtil.Toast(context, "授权开始");
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastUtil.Toast(context, "授权失败");
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// 获取openid,用于其他操作
				String uid = value.getString("uid");

				// A missing or empty uid counts as a failed authorization. Otherwise type becomes
				// "0", "1" or "2" and is later sent as thirdType.
				if (!TextUtils.isEmpty(uid)) {
					Log.i("dldl", uid);
					getUserInfo(type + "", context, platform, mController, uid);

				} else {
					ToastUtil.Toast(context, "授权失败");
				}

			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.Toast(context, "授权取消");
			}
		});
	}

	protected void getUserInfo(final String type, Activity context, SHARE_MEDIA platform,
			UMSocialService mController, final String uid) {
		mController.getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {

				// Only status 200 with a non-null map goes on to the server. Any other result ends
				// the attempt silently.
				if (status == 200 && info != null) {
					Log.i("dldl", info.toString());
					String screen_name;
					String profile_image_url;
					// WEIXIN reports its profile under nickname and headimgurl, while QQ and SINA
					// use screen_name and profile_image_url. A missing key yields null.
					if (type.equals("0")) {
						// 微信
						screen_name = (String) info.get("nickname");
						profile_image_url = (String) info.get("headimgurl");
					} else {
						screen_name = (String) info.get("screen_name");
						profile_image_url = (String) info.get("profile_image_url");
					}
					thirdRequest(type, uid, screen_name, profile_image_url);
				}

			}

		});
	}

	/** 安全退出 **/
	private void logout(UMSocialService controller, final SHARE_MEDIA platform, final Activity context) {
		// Asks the SDK to delete the stored authorization for this platform; the outcome is
		// reported through the listener below.
		controller.deleteOauth(context, platform, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				String showText = "解除" + platform.toString() + "平台授权成功";
				if (status != 200) {
					showText = "解除" + platform.toString() + "平台授权失败[" + status + "]";
				}

			}
		});
	}

	/***** 三方登入接口请求 *****/
	protected void thirdRequest(final String type, final String uid, final String screen_name,
			final String profile_image_url) {
		loginPro.setVisibility(View.VISIBLE);
		// Cancels any earlier request still tagged "thirdLoginPost", so only the latest platform
		// attempt can deliver a reply. This works because the tag is set before add.
		MyApplication.getHttpQueues().cancelAll("thirdLoginPost");
		StringRequest thirdLoginPost = new StringRequest(Method.POST, UrlApi.thirdLogin, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loginPro.setVisibility(View.GONE);
				Gson gson = new Gson();
				loginUserInfo = gson.fromJson(response, LoginUserInfo.class);
				if (loginUserInfo.resultcode.equals("1")) {// 获取用户信息成功
					MyApplication.UserInfo = loginUserInfo.userInfo;
					// The nulls are safe here because loginType "2" makes saveUser take the phone
					// and password from UserInfo.
					saveUser(null, null, "2");

				} else {
					mToast.displayToast("账号或密码错误", mContext);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loginPro.setVisibility(View.GONE);
				mToast.displayToast("网络异常", mContext);
				Log.i("dldl", error.toString());

			}

		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Sends the platform code, the uid from authorization and the profile name and
				// image read in getUserInfo.
				map.put("thirdType", type);
				map.put("uid", uid);
				map.put("nickname", screen_name);
				map.put("header", profile_image_url);
				return map;
			}
		};
		thirdLoginPost.setTag("thirdLoginPost");
		MyApplication.getHttpQueues().add(thirdLoginPost);

	}
}
