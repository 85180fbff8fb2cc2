/*
 * Shows a user's heart-measurement history in a list, in one of two modes picked from the
 * launching intent: the records for a single date, or the abnormal records between a start and an
 * end value. Each mode posts a Volley request built from the current user's id, parses the JSON
 * reply with Gson into its model, wraps it in a HeartHistoryAdapter and hands that adapter to a
 * Handler, which attaches it to the ListView. An empty or failed reply still gets an adapter over
 * an empty model, plus a footer. Tapping a row opens the result screen for that record and closes
 * this one.
 */
package com.eldeza.hbguard.heart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.adapter.HeartHistoryAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.report.model.HeartHistory;
import com.eldeza.report.model.HeartYiCInfo;
import com.eldeza.utils.FooterTextUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.UserBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeartHistoryActivity extends Activity implements HbGuardBar.IActionBarClickListener
{
	private UserBar userBar;
	private ListView lvHistory;
	private TextView tvHistory;
	private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	private HeartHistoryAdapter adapter; 
	private TextView FootView; 
	private Context mContext;
	private HeartHistory heartHistory;
	private HeartYiCInfo yiCInfo;
	/**
	 * The date sent with the single-date request; in range mode it stays null.
	 */
	private String mDate;
	private HbGuardBar mHeartData;
	private String start;
	private String over;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_history);
		// A "data" extra selects single-date mode; "start" and "over" are read only when it is
		// absent.
		Bundle bundle=getIntent().getExtras();
		mContext=this;
		if(bundle!=null){
			mDate=bundle.getString("data");
			if(mDate==null){
				start=bundle.getString("start");
				over=bundle.getString("over");
			}
		}
		initView();
	}
	
	private void initView(){
		userBar=(UserBar) findViewById(R.id.heart_historybar);
		tvHistory=(TextView) findViewById(R.id.tv_hearthistorytime);
		lvHistory=(ListView) findViewById(R.id.lv_hearthistory);
		// The footer is added under the list only when a request returns no rows or fails.
		FootView=FooterTextUtil.FootText(FootView, this);
		mHeartData=(HbGuardBar) findViewById(R.id.hb_heartdata);
		userBar.SetTitleBar();
		// Without a single date the page lists abnormal records for the start/over range
		if(mDate==null){
			tvHistory.setText(start+" 至 "+over);
			userBar.SetUserTitle("数据异常页");
			mHeartData.setVisibility(View.GONE);
			getYichangHistory();
		}else{
			userBar.SetUserTitle("历史数据页");
			mHeartData.setDataTime();
			mHeartData.setTimeText(mDate);
			mHeartData.setViewChangeListener(this);
			tvHistory.setVisibility(View.GONE);
			getHistory();
		}
		
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			
			@Override
			public void onclick() {
				finish();
			}
		});
		
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(HeartHistoryActivity.this, HeartResultActivity.class);
				Bundle bundle=new Bundle();
				// heartHistory is assigned only by getHistory, so a non-null value means the rows
				// came from the single-date reply; otherwise the row index is looked up in the
				// abnormal-record reply.
				if(heartHistory!=null){
					bundle.putString("uuid", heartHistory.info.get(position).uuidd);
					bundle.putString("date", mDate);
				}else{
					bundle.putString("uuid", yiCInfo.info.info.get(position).uuidd);
					// The record's time is cut to its first ten characters, so a "yyyy-MM-dd
					// HH:mm" value passes on only its day part.
					String date=yiCInfo.info.info.get(position).time.substring(0, 10);
					bundle.putString("date", date);
				}
				intent.putExtras(bundle);
				startActivity(intent);
				// Closing this page means going back from the result screen skips the list.
				finish();
			}
		});
	}

	private void getYichangHistory() {
		String url=UrlApi.HeartYiCHistoryUrl;
		// The parameters are joined straight onto the base URL without encoding.
		url=url+"user_id="+MyApplication.UserInfo.id
				+"&checktimeStart="+start+"&checktimeEnd="+over;
		// Removing the footer first keeps a reload from stacking a second copy under the new
		// results.
		lvHistory.removeFooterView(FootView);
		StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
				Log.i("onResponse", response);
				yiCInfo=gson.fromJson(response, HeartYiCInfo.class);
				if(yiCInfo.info!=null){
					
					adapter=new HeartHistoryAdapter(mContext, yiCInfo.info);
				}else{
					HeartYiCInfo.Yic i=new HeartYiCInfo.Yic();
					adapter=new HeartHistoryAdapter(mContext, i);
					// The false argument makes the footer row unselectable, so a tap on it does
					// not reach the item click listener.
					lvHistory.addFooterView(FootView, null,false);
				}
				sendHandle();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				HeartYiCInfo.Yic i=new HeartYiCInfo.Yic();
				adapter=new HeartHistoryAdapter(mContext, i);
				lvHistory.addFooterView(FootView, null,false);
				sendHandle();
			}
		});
		MyApplication.getHttpQueues().add(request);
	}
	
	// Attaches the prepared adapter to the list on the main thread
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) 
		{ 
			if(msg.what==1){
				lvHistory.setAdapter(adapter);
			}
		};
	};
	/**
	 * Message code 1 is the only code the handler acts on; any other value is ignored.
	 */
	public void sendHandle(){
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
	}
	public void getHistory(){
		String url=UrlApi.HeartHistoryUrl;
		url=url+"user_id="+MyApplication.UserInfo.id+"&checktime="+mDate+"&list="+"history";
		lvHistory.removeFooterView(FootView);
		StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
			    heartHistory=gson.fromJson(response, HeartHistory.class);
				// A non-empty info list is used directly; an empty one is swapped for a new
				// HeartHistory before the adapter is built.
				if(!heartHistory.info.isEmpty()){
					adapter=new HeartHistoryAdapter(mContext, heartHistory);
				}else{
					heartHistory=new HeartHistory();
					adapter=new HeartHistoryAdapter(mContext, heartHistory);
					lvHistory.addFooterView(FootView, null,false);
				}
				sendHandle();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				heartHistory=new HeartHistory();
				adapter=new HeartHistoryAdapter(mContext, heartHistory);
				// A failed request is shown the same way as an empty reply: an empty model plus
				// the footer.
				lvHistory.addFooterView(FootView, null,false);
				sendHandle();
			}
		});
		MyApplication.getHttpQueues().add(request);
	}
	@Override
	public void onActionBarClicked() {
		// Reads back the date currently shown in the bar and reloads that day's history, replacing
		// the current adapter.
		mDate=mHeartData.getTimeText();
		 getHistory();
	}
}
