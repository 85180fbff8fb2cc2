/*
 * Collects a feedback text of at most 100 characters and posts it with the current user's id. The
 * submit listener shows the progress overlay, validates the trimmed text and calls feedBackPost. A
 * resultcode of "1" shows a success toast and closes the screen. A network error shows a toast and
 * leaves the text in place for another try. onDestroy cancels the pending request and then clears
 * the view fields.
 */
package com.eldeza.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CusDlActionbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {
	//提交按钮
	private View feedBack_tijiao=null;
	private EditText editText=null;
	private View progs=null;
	private ToastUtil toast=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		toast=new ToastUtil();
		feedBack_tijiao=findViewById(R.id.feedback_tijiao);
		editText=(EditText)findViewById(R.id.feedback_text_edit);
		progs=findViewById(R.id.feedback_progressview);
		// A clickable overlay swallows taps while visible, so the submit button underneath cannot
		// be pressed again mid-request.
		progs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		progs.setVisibility(View.GONE);
		
		feedBack_tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The overlay appears before validation, so each early return below has to hide it
				// again.
				progs.setVisibility(View.VISIBLE);
				String feedBackGet1=editText.getText().toString().trim();
				if(feedBackGet1==null||feedBackGet1.equals("")){
					progs.setVisibility(View.GONE);
					toast.displayToast("输入不能为空", getApplicationContext());
					return;
				}
				// Counts Java chars after trimming: 100 characters pass, 101 are refused with a
				// toast, and leading or trailing spaces do not count.
				if(feedBackGet1.length()>100){
					progs.setVisibility(View.GONE);
					toast.displayToast("最多输入100个字", getApplicationContext());
					return;
				}
				feedBackPost(feedBackGet1);
			}
		});
		CusDlActionbar bar=(CusDlActionbar)findViewById(R.id.bar);
		// Only leftBtn has a body, which finishes the activity; the two right-side callbacks are
		// empty.
		bar.setTitle("意见反馈").setRightAllGone().setOnDlActionBarListener(
				new CusDlActionbar.OnDlActionBarListener() {

					@Override
					public void rightTextBtn() {

					}

					@Override
					public void rightImageBtn() {

					}

					@Override
					public void leftBtn() {
						finish();
					}
				});
	}
	/**
	 * The parameter named context carries the feedback text, which is sent under the key content.
	 */
	protected void feedBackPost(final String context) {
		//取消请求队列
		MyApplication.getHttpQueues().cancelAll("mFeedBackPost");
		StringRequest mFeedBackPost=new StringRequest(Request.Method.POST,
				UrlApi.FeedBack,new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				progs.setVisibility(View.GONE);
				// Json stays null when the reply cannot be parsed. Then neither branch matches:
				// the overlay is hidden but the screen stays open with no message.
				String Json=null;
				try {
					JSONObject json = new JSONObject(arg0);
					Json=json.getString("resultcode");	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if("1".equals(Json)){
					toast.displayToast("提交成功", getApplicationContext());
					finish();
				}else if("0".equals(Json)){

				}
			}
		}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						progs.setVisibility(View.GONE);
						toast.displayToast("网络异常", getApplicationContext());
					}
				}
				){
			@Override
			protected Map<String, String> getParams()throws AuthFailureError{
				Map<String,String> map=new HashMap<String, String>();
				map.put("userId",MyApplication.UserInfo.id);
				map.put("content",context);
				return map;
			}	
		};
		// cancelAll matches this tag, both at the start of the next submit and in onDestroy.
		mFeedBackPost.setTag("mFeedBackPost");
		// 4000 ms timeout and zero retries, so Volley itself never posts the same feedback twice.
		mFeedBackPost.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(mFeedBackPost);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling before nulling the fields keeps a late reply from reaching listeners that use
		// progs and toast.
		MyApplication.getHttpQueues().cancelAll("mFeedBackPost");
		feedBack_tijiao=null;
		editText=null;
		progs=null;
		toast=null;
		super.onDestroy();
	}
}
