/*
 * Fetches the current user's messages once on creation and shows them in a list. initView finds
 * the title bar and list. initAdapter attaches a MyMeageadapter built with this activity's
 * handler, and initMessage posts the user id. On resultcode "1" the reply is parsed with Gson and
 * its messages replace mData before the adapter is refreshed. Other codes and network errors leave
 * the list as it was.
 */
package com.eldeza.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.adapter.MyMeageadapter;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.MyMessageInfo;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.UserBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends Activity{
	/**
	 * Set from the reply's resultcode; it stays null when the reply cannot be parsed, and then
	 * neither branch matches.
	 */
	private String jsonInIt;
	private UserBar userBar=null;
	private Context context=null;
	private MyMeageadapter mAdapter=null;
	private ListView mMessageList=null;
	private List<MyMessageInfo.UserMessages> mData=new ArrayList<MyMessageInfo.UserMessages>();
	/**
	 * Handed to the adapter. Case 3 is matched but does nothing, and any other what value is also
	 * ignored.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		context=this;
		initView();
		// The adapter starts with no data; mData first reaches it through setDatas in
		// refreshCollect, once messages arrive.
		initAdapter();
		initMessage();
	}
	private void initMessage() {
		inItMessageGson(MyApplication.UserInfo.id);
	}
	private void initAdapter() {
		mAdapter=new MyMeageadapter(context, mHandler);
		mMessageList.setAdapter(mAdapter);
	}
	private void initView() {
		userBar=(UserBar)findViewById(R.id.bar_mymessage);
		userBar.SetTitleBar();
		userBar.SetUserTitle("我的消息");
		mMessageList=(ListView)findViewById(R.id.lv_mymessage);
		setUserOnclieck();
	}
	public void setUserOnclieck(){
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			
			@Override
			public void onclick() {
				finish();
			}
		});
	}
	private void inItMessageGson(final String userId) {
		StringRequest inItMessagePost=new StringRequest(Request.Method.POST,
				UrlApi.mymessage,new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject json = new JSONObject(arg0);
							jsonInIt=json.getString("resultcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if("1".equals(jsonInIt)){
							mData.clear();
							Gson gs=new Gson();
							MyMessageInfo mlists=gs.fromJson(arg0, MyMessageInfo.class);
							// An empty userMessages list clears mData but skips refreshCollect, so
							// on this single load the adapter is never handed data.
							if(mlists.userMessages.size()!=0){
								for(MyMessageInfo.UserMessages userMessage:mlists.userMessages){
									mData.add(userMessage);
								}
								refreshCollect();
							}
						}else if("0".equals(jsonInIt)){
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}
				){
			@Override
			protected Map<String, String> getParams()throws AuthFailureError{
				Map<String,String> map=new HashMap<String, String>();
				map.put("userId",userId);
				return map;
			}		
		};
		// Untagged and with Volley's default timeout and retry policy.
		MyApplication.getHttpQueues().add(inItMessagePost);
	}
	//刷新消息列表
	private void refreshCollect() {
		// Hands the adapter the shared mData list, then redraws the rows.
		mAdapter.setDatas(mData);
		mAdapter.notifyDataSetChanged();
	}
}
