/*
 * Sends the app's start-up requests through the shared Volley queue. A static call registers the
 * push registration ID for the current user. An instance call posts the login form and repeats
 * itself on network errors through a per-instance counter. On result code "1" it replaces the
 * global user and saves it through the given preferences editor. Other result codes go to the
 * optional InitLoginFace listener, so set it with setOnLoginFace before calling initLogin.
 */
package com.eldeza.net;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.model.inspect.LoginUserInfo;
import com.eldeza.utils.UrlApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化请求之前的要首先发送的请求
 */
public class FristRequest {
	private InitLoginFace loginface;
	/**
	 * Shared by the recursive initLogin calls this same instance makes, and reset to zero on any
	 * response or once the repeats run out.
	 */
	private int loginRetries;

	/**
	 * MyApplication.UserInfo must already be set, because its id goes into the query string; the
	 * reply is only logged.
	 */
	public static void initJpshRequset(Application context) {
		StringRequest initRequest = new StringRequest(com.android.volley.Request.Method.GET,
				UrlApi.JPushAppUrl + "userid=" + MyApplication.UserInfo.id + "&registration_id=" + JPushInterface.getRegistrationID(context),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("volley_test", "jPush--ok");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("volley_test", "jPush--error");
					}
				});
		initRequest.setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 0, 0.0f)); // 设置为12秒，不重试访问
		MyApplication.getHttpQueues().add(initRequest);
	}

	public void setOnLoginFace(InitLoginFace initLoginFace) {
		this.loginface = initLoginFace;
	}

	public void initLogin(final String mPhone, final String mPassword, final SharedPreferences.Editor editor) {
		StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, UrlApi.LoginUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Drops any repeated login still queued under the shared tag, since this response
				// already settles the login.
				MyApplication.getHttpQueues().cancelAll("AbnormalLoginRequest");
				loginRetries = 0;
				Log.v("login", response);
				Gson gson = new Gson();
				LoginUserInfo loginUserInfo = gson.fromJson(response, LoginUserInfo.class);
				// The global user is replaced before saveUser runs, because saveUser reads every
				// value from MyApplication.UserInfo.
				if (loginUserInfo.resultcode.equals("1")) {
					MyApplication.UserInfo = loginUserInfo.userInfo;
					saveUser(editor, "1");
				} else {
					if(loginface!=null){
						loginface.onface();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network error sends the same login again at once, at most
				// DefaultRetryPolicy.DEFAULT_MAX_RETRIES times. The tag set below is what
				// lets a later response cancel these repeats.
				if (loginRetries < DefaultRetryPolicy.DEFAULT_MAX_RETRIES) {
					loginRetries++;
					initLogin(mPhone, mPassword, editor);
				} else {
					loginRetries = 0;
				}
			}
		}) {

			// Volley sends this map as the POST form body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobileNum", mPhone);
				map.put("password", mPassword);
				return map;
			}
		};
		request.setTag("AbnormalLoginRequest");
		MyApplication.queues.add(request);
	}

	/**
	 * Writes the current global user's fields and the login type, then commits synchronously so
	 * the values are on disk when it returns.
	 */
	private static void saveUser(SharedPreferences.Editor editor, String loginType) {
		editor.putString("id", MyApplication.UserInfo.id);
		editor.putString("isBindDevice", MyApplication.UserInfo.isBindDevice);
		editor.putString("nickName", MyApplication.UserInfo.nickName);
		editor.putString("registerTime", MyApplication.UserInfo.registerTime);
		editor.putString("userName", MyApplication.UserInfo.userName);
		editor.putString("email", MyApplication.UserInfo.email);
		editor.putString("height", MyApplication.UserInfo.height);
		editor.putString("weight", MyApplication.UserInfo.weight);
		editor.putString("birth", MyApplication.UserInfo.birth);
		editor.putString("headerIcon", MyApplication.UserInfo.headerIcon);// 头像
		editor.putString("loginType", loginType);// 登录方式
		editor.commit();
	}

	/**
	 * Called only for a reply whose result code is not "1", never for network failures.
	 */
	public interface InitLoginFace {
		void onface();
	}
}
