/*
 * Shows breathing-training history for the time chosen in the HbGuardBar. Each bar change calls
 * getBreatheValue, which sends a GET with that time and the user id and parses the JSON into
 * BreatheInfos. A non-empty list is bound through BreatheAdapter; an empty, unparsable or failed
 * response binds an empty adapter with a no-data footer. Tapping a record opens
 * BreatheResultActivity with that record and closes this screen.
 */
package com.eldeza.hbguard.breathe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.utils.FooterTextUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.UserBar;

import java.util.ArrayList;
import java.util.List;

public class BreatheHistoryActivity extends Activity implements HbGuardBar.IActionBarClickListener,AdapterView.OnItemClickListener {
	private HbGuardBar mBreatheData;
	
	//数据显示
	private ListView mListView;
	private BreatheAdapter adapter;
	
	//无数据页
	private List<List<Object>> datas = new ArrayList<List<Object>>();
	private TextView FootView;
	private UserBar userBar;
	private BreatheInfos breatheInfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breathe_history);
		initView();
	}
	private void initView() {
		userBar = (UserBar) findViewById(R.id.bar_breathehistory);
		userBar.SetTitleBar();
		userBar.SetUserTitle("历史数据页");
		mBreatheData = (HbGuardBar) findViewById(R.id.hb_breathedata);
		mBreatheData.setDataTime();
		mBreatheData.setViewChangeListener(this);
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {

			@Override
			public void onclick() {
				finish();
			}
		});
		
		FootView = FooterTextUtil.FootText(FootView, this);
		mListView = (ListView) findViewById(R.id.lv_breathehistory);
		mListView.setOnItemClickListener(this);
		// Loads the first page for the bar's initial time.
		getBreatheValue(mBreatheData.getTimeText());
	}
	@Override
	public void onActionBarClicked() {
		getBreatheValue(mBreatheData.getTimeText());		
	}
	
	public void getBreatheValue(String time) {
		// Removed first so that repeated queries never stack more than one no-data footer.
		mListView.removeFooterView(FootView);
		String url = UrlApi.BreatheHistory+"key="+time+"&userid="+MyApplication.UserInfo.id;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String str) {
				Gson gson = new Gson();
				breatheInfos = gson.fromJson(str, BreatheInfos.class);
				// All three checks are needed: the parse may return null, info may be missing, or
				// the list may be empty.
				if (breatheInfos != null && breatheInfos.info != null && breatheInfos.info.size() != 0) {
					setAdapter(breatheInfos);
				}else {
					breatheInfos = new BreatheInfos();
					 // The footer is added before the new adapter is set, and added as not
					 // selectable so taps on it do not trigger onItemClick.
					 mListView.addFooterView(FootView, null, false);
					 setAdapter(breatheInfos);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("获取失败", "呼吸训练历史获取失败");
				breatheInfos = new BreatheInfos();
				 mListView.addFooterView(FootView, null, false);
				 setAdapter(breatheInfos);
			}
		});
		// Volley runs the request off the main thread and delivers both callbacks on the main
		// thread, where the ListView is updated.
		MyApplication.getHttpQueues().add(request);
	}
	
	public void setAdapter(BreatheInfos infos) {
		adapter = new BreatheAdapter(this, infos);
		mListView.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// After an empty or failed load, breatheInfos is a fresh object whose info is null, so
		// clicks do nothing.
		if (breatheInfos.info!=null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("breatheInfo", breatheInfos.info.get(position));
			// "choose" = 1 is passed along with the selected record to BreatheResultActivity.
			bundle.putInt("choose", 1);
			intent.setClass(this, BreatheResultActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

}
