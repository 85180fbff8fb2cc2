/*
 * Shows the current user's medicine records. onCreate registers the activity with MyApplication,
 * sets up the title bar and the add link, then sends one GET for page 1 of the records. If the
 * reply's resultcode is "1", the ListView is filled through a DrugListAdapter. Tapping the add
 * text opens DrugAddActivity, and the bar's back callback finishes the activity. The list is
 * fetched only in onCreate.
 */
package com.eldeza.activitys.inspect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.adapter.DrugListAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.DrugList;
import com.eldeza.utils.ToastUtil;
import com.eldeza.view.UserBar;
import com.eldeza.view.UserBar.UserOnClieck;

import java.util.List;

public class DrugHomeActivity extends Activity implements OnClickListener,UserOnClieck {

	private TextView mDrugtext;
	private ListView mDrugList;
	private UserBar mUserBar;
	private DrugList drugList;
	private List<DrugList.Medicinelist> medicinelist;
	private DrugListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_list);
		 MyApplication.getInstance();
        MyApplication.addActivity(this);
		initView();
		// Must run after initView, because the response callback writes into mDrugList, which has
		// to be bound by then.
		getDrug();
	}

	private void initView() {
		mDrugtext = (TextView) findViewById(R.id.tv_dragtext);
		mDrugList = (ListView) findViewById(R.id.lv_durglist);
		mUserBar=(UserBar)findViewById(R.id.drugbar);
		mUserBar.SetTitleBar();
		mUserBar.SetUserTitle("用药记录");
		// The bar receives this activity as its UserOnClieck, so its back action calls onclick at
		// the end of the class.
		mUserBar.UserBackOnClieck(this);
		mDrugtext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dragtext:
			// 添加用药记录
			Intent intent = new Intent();
			intent.setClass(this, DrugAddActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用药列表
	 */
	public void getDrug() {
		// The page is fixed at 1. The user id comes from the shared MyApplication.UserInfo, which
		// must be filled before this screen opens.
		String url = "http://health-api.example/detect/medicine_query?userId=" + MyApplication.UserInfo.id + "&pg=1";
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						drugList = gson.fromJson(arg0, DrugList.class);
						// Any other resultcode leaves the ListView without an adapter, so the
						// screen stays empty and shows no message.
						if (drugList.resultcode.equals("1")) {
							medicinelist = drugList.medicinelist;
							Log.i("drugList", medicinelist.size() + "");
							adapter = new DrugListAdapter(DrugHomeActivity.this, medicinelist);
							mDrugList.setAdapter(adapter);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network or HTTP failure the error is shown as a toast and logged,
						// and the list is left as it was.
						ToastUtil.Toast(getApplicationContext(), "网络异常");
						Log.i("arg0", arg0.toString());
					}
				});
		// The request goes onto the application-wide Volley queue, and Volley delivers both
		// callbacks on the main thread.
		MyApplication.getHttpQueues().add( stringRequest);
	}
	/**
	 * The lowercase onclick implements UserOnClieck for the title bar and is separate from
	 * View.OnClickListener's onClick.
	 */
	@Override
public void onclick(){
		
		DrugHomeActivity.this.finish();
		
	}

}
