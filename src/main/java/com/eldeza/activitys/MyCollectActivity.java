/*
 * Shows the current user's saved news items and opens one in MessageTextWeb when it is tapped.
 * onCreate builds the views, then the adapter over newsData, then posts the user id. The reply's
 * resultcode is read with JSONObject; on "1" the body is parsed again with Gson to refill
 * newsData. The list stays hidden behind a progress wheel until a reply arrives, so a failed
 * request leaves the wheel showing. Opening an item passes its news_id under the key
 * msg_frags_channel_data.
 */
package com.eldeza.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.activitys.message.MessageListAdapter;
import com.eldeza.activitys.message.MessageTextWeb;
import com.eldeza.hbguard.R;
import com.eldeza.model.message.MessageNewsListInfo;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.ProgressWheel;
import com.eldeza.view.UserBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends Activity {
	
	/**
	 * Set from the reply's resultcode; it stays null if the reply cannot be parsed, and then no
	 * branch below matches.
	 */
	private String jsonInIt;
	private UserBar userBar=null;
	private Context context=null;
	private MessageListAdapter mAdapter=null;
	private ListView mListView=null;
	private ProgressWheel mProgWhe=null;
	private List<MessageNewsListInfo.NewsList> newsData=new ArrayList<MessageNewsListInfo.NewsList>();
	/**
	 * Case 3 expects msg.obj to be a MessageNewsListInfo.NewsList and opens its detail page; any
	 * other what value is ignored.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				//跳转信息详情
				Intent intent=new Intent(context, MessageTextWeb.class);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("msg_frags_channel_data",((MessageNewsListInfo.NewsList)msg.obj).news_id);
				intent.putExtras(mBundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		context=this;
		// Order matters: initadapter needs mListView from initView, and the adapter has to exist
		// before the reply calls refreshCollect.
		initView();
		initadapter();
		inItCollect();
	}
	
	private void inItCollect() {
		inItCollectGson(MyApplication.UserInfo.id);
	}
	private void initView(){
		userBar=(UserBar)findViewById(R.id.bar_mycollect);
		userBar.SetTitleBar();
		userBar.SetUserTitle("收藏");
		setUserOnclieck();
		
		mListView=(ListView)findViewById(R.id.lv_mycollect);
		// The list stays hidden until the reply listener shows it and hides the wheel at the same
		// moment.
		mListView.setVisibility(View.GONE);
		mProgWhe=(ProgressWheel)findViewById(R.id.my_collect_progress_wheel);
	}
	public void setUserOnclieck(){
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			
			@Override
			public void onclick() {
				finish();
			}
		});
	}
	//适配器
	private void initadapter(){
		mAdapter=new MessageListAdapter(context, newsData);
		mAdapter.setOnMsgListAdapterFace(new MessageListAdapter.OnMsgListAdapterFace() {
			
			@Override
			public void OnMsgListAdapter(int item) {
				//跳转信息详情
				Intent intent=new Intent(context, MessageTextWeb.class);
				Bundle mBundle=new Bundle();
				// item is the tapped position. The adapter was built over this same newsData list,
				// so positions line up with the rows shown.
				mBundle.putSerializable("msg_frags_channel_data",newsData.get(item).news_id);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
	}
	private void inItCollectGson(final String userId) {
		StringRequest inItCollectPost=new StringRequest(Request.Method.POST,
				UrlApi.myCollectUrl,new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("dldl",arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							jsonInIt=json.getString("resultcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On "1", newsData is cleared before being refilled. If newslist is empty,
						// refreshCollect is skipped; on this single load the list was already
						// empty, so nothing shown changes.
						if("1".equals(jsonInIt)){
							newsData.clear();
							Gson gs=new Gson();
							MessageNewsListInfo newslists=gs.fromJson(arg0, MessageNewsListInfo.class);
							if(newslists.newslist.size()!=0){
								for(MessageNewsListInfo.NewsList newsItem:newslists.newslist){
									newsData.add(newsItem);
								}
								refreshCollect();
							}
						}else if("0".equals(jsonInIt)){
							
						}
						// This runs for any parsed reply, whatever its code, so the wheel gives
						// way to the list even when the list is empty.
						mListView.setVisibility(View.VISIBLE);
						mProgWhe.setVisibility(View.GONE);
					}
				}, 
				new Response.ErrorListener() {
					// On a network error nothing runs, so the wheel keeps spinning and the list
					// stays hidden.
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
		// No tag or retry policy is set, so Volley's default timeout and retry policy apply.
		MyApplication.getHttpQueues().add(inItCollectPost);
	}
	//刷新收藏列表
	private void refreshCollect() {
		// The adapter gets the same newsData list before it redraws.
		mAdapter.setDatas(newsData);
		mAdapter.notifyDataSetChanged();
	}
}
