/*
 * Screen that changes the logged-in user's password. initView sets up the title bar with a save
 * action and three password fields. A save click requires every entry to have at least six
 * characters and the new and repeat entries to match. sendAlterJson then posts the user's mobile
 * number and the new and old passwords through the shared Volley queue. A resultcode of "1" leads
 * to saveUser, which opens LoginActivity; any other code shows the server's resultmsg.
 */
package com.eldeza.hbguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldeza.LoginActivity;
import com.eldeza.MyApplication;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.UserBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPassActivity extends Activity{
	
	private UserBar userBar;
	private EditText edPassOld;
	private EditText edPassNew;
	private EditText edPassAgain;
	
	private Context mContext;
	private String mPassOld;
	private String mPassNew;
	private String mPassAgain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_pass);
		mContext=this;
		// Hands this activity to MyApplication.addActivity before the views are set up.
		MyApplication.addActivity(this);
		initView();
		setUserClieck();
	}
	private void initView() {
		userBar=(UserBar)findViewById(R.id.bar_alterpass);
		userBar.SetSaveBar();//设置右边可见
		userBar.SetUserSave("保存");//设置右边文字
		userBar.SetUserTitle("修改密码");
		edPassOld=(EditText)findViewById(R.id.user_passold);
		edPassNew=(EditText)findViewById(R.id.user_passnew);
		edPassAgain=(EditText)findViewById(R.id.user_passagain);
	}
	/**
	 * 设置点击事件
	 */
	public void setUserClieck(){
		//设置返回点击
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			@Override
			public void onclick() {
				finish();
			}
		});
		userBar.UserSaveOnClieck(new UserBar.UserOnClieck() {
			@Override
			public void onclick() {
				mPassOld=edPassOld.getText().toString();
				mPassNew=edPassNew.getText().toString();
				mPassAgain=edPassAgain.getText().toString();
				// Each field is checked on its own. An old entry of "12345" (five characters)
				// shows the incomplete-info toast even when the new entries are fine. The mismatch
				// toast appears only after all three pass the length check.
				if (mPassOld.length()>=6&&mPassNew.length()>=6&&mPassAgain.length()>=6) {
					if (!mPassNew.equals(mPassAgain)) {
						ToastUtil.Toast(mContext, "两次输入的密码不一样");
					}else {
						sendAlterJson();
					}
				}else {
					ToastUtil.Toast(mContext, "请填写完整信息");
				}
			}
		});
	}
	/**
	 *    修改密码提交
	 */
	protected void sendAlterJson() {
		// Volley calls getParams when it builds the request body, and it reads mPassNew and
		// mPassOld at that moment, so the form carries the values captured by the latest save
		// click.
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlApi.FindPassUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							Log.i("onResponse", arg0);
							JSONObject jsonObject = new JSONObject(arg0);
							// A response without resultcode or resultmsg throws JSONException here
							// and ends in the catch below, which only prints the stack trace.
							String code=jsonObject.getString("resultcode");
							String meg=jsonObject.getString("resultmsg");
							if (code.equals("1")) {
								saveUser();
							}else {
								ToastUtil.Toast(mContext, meg);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userName", MyApplication.UserInfo.mobileNum);
				map.put("password", mPassNew);
				map.put("oldpass", mPassOld);
				return map;
			}
		};
		MyApplication.queues.add(request);

	}
	
	/**
	 * 修改成功后跳转到登录页
	 */
	public void saveUser(){
		ToastUtil.Toast(mContext, "密码修改成功");
		try {
			Thread.sleep(1000);//提示的时间
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Passes the phone number and the new password to LoginActivity under the keys "phone" and
		// "password", along with tag "1". This activity is not finished here.
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("phone", MyApplication.UserInfo.mobileNum);
		bundle.putString("password", mPassNew);
		bundle.putString("tag", "1");
		intent.putExtras(bundle);
		intent.setClass(AlterPassActivity.this, LoginActivity.class);
		startActivity(intent);
	}
}
