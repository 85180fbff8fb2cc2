/*
 * Lists the stored blood pressure readings for one date and opens the result screen for a tapped
 * reading. The date comes from the launching intent's "time" extra and is shown in the HbGuardBar.
 * Each fetch is a GET whose response replaces the adapter and the list contents. When the bar
 * reports a click, the date is read back from the bar and the list is fetched again.
 */
package com.eldeza.activitys.Blood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.eldeza.adapter.BloodHistoryAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.BloodHistory;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.UserBar;

import java.util.ArrayList;
import java.util.List;

public class BloodHistoryActivity extends Activity implements AdapterView.OnItemClickListener,HbGuardBar.IActionBarClickListener{
	private ListView lvHistorylist;
	private BloodHistory bloodHistory;
	private List<BloodHistory.BloodPresslist> bloodPresslists;
	private BloodHistoryAdapter adapter;
	private UserBar mBar;
	private HbGuardBar mDataTime;
	private String mDate;
	private TextView textnull;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_history);
		MyApplication.getInstance();
		MyApplication.addActivity(this);
		Intent intent=getIntent();
		// getExtras() is used directly, so this activity must be started with an intent carrying a
		// "time" extra.
		mDate=intent.getExtras().getString("time");
		bloodHistory=new BloodHistory();
		initView();
	}
	/*
	 * 初始化控件
	 * */
	private void initView() {
		lvHistorylist=(ListView) findViewById(R.id.blood_history);
		mBar=(UserBar) findViewById(R.id.layout_bar);
		mDataTime=(HbGuardBar) findViewById(R.id.hb_blooddata);
		textnull=(TextView) findViewById(R.id.textnull);
		mDataTime.setDataTime();
		mDataTime.setTimeText(mDate);
		mDataTime.setViewChangeListener(this);
		mBar.SetTitleBar();
		mBar.SetUserTitle("历史数据页");
		mBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			
			@Override
			public void onclick() {
				finish();
			}
		});
		lvHistorylist.setOnItemClickListener(this);
		updateListView();
	}
	/**
	 * The user id and date are appended to the query string unencoded. Each response builds a new
	 * adapter instead of updating the old one.
	 */
	private void updateListView() {
		String url="http://api.example/detect/bloodpress_query?"+"userId="+MyApplication.UserInfo.id+"&recordTs="+mDate;
		StringRequest request=new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				Gson gson =new Gson();
				bloodHistory=gson.fromJson(response, BloodHistory.class);
				bloodPresslists=bloodHistory.bloodPresslist;
				// A missing or empty list still gets an empty adapter, which clears any rows from
				// a previous date before the empty-state text is shown.
				if(bloodPresslists==null||bloodPresslists.size()==0){
					bloodPresslists=new ArrayList<BloodHistory.BloodPresslist>();
					adapter=new BloodHistoryAdapter(BloodHistoryActivity.this, bloodPresslists);
					lvHistorylist.setAdapter(adapter);
					textnull.setVisibility(View.VISIBLE);
				}else{
					Log.i("执行", bloodPresslists.size()+"");
					adapter=new BloodHistoryAdapter(BloodHistoryActivity.this, bloodPresslists);
					lvHistorylist.setAdapter(adapter);
					textnull.setVisibility(View.GONE);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error, only the empty-state text is shown; the list keeps whatever
				// adapter it already had.
				textnull.setVisibility(View.VISIBLE);
			}
		});
		MyApplication.getHttpQueues().add(request);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("hightPress", bloodPresslists.get(position).hightPress);
		Log.i("hightPress", bloodPresslists.get(position).lowPress);
		Log.i("bloodPresslists", bloodPresslists.get(position).recordTs);
		sendInten(bloodPresslists.get(position).hightPress,bloodPresslists.get(position).lowPress,bloodPresslists.get(position).level,bloodPresslists.get(position).suggest);
	}

	//传递数值
	public void sendInten(String mFlex,String mDistole,String level,String suggest){
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mFlex", mFlex);
		bundle.putString("mDistole", mDistole);
		bundle.putString("level", level);
		bundle.putString("suggest", suggest);
		intent.putExtras(bundle);
		intent.setClass(BloodHistoryActivity.this, ResultActivity.class);
		startActivity(intent);	
	}

	@Override
	public void onActionBarClicked() {
		mDate=mDataTime.getTimeText();
		updateListView();
	}
	
}
