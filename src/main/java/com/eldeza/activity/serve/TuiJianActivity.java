/*
 * Fetches a list of items for the code passed in the launching Intent and shows it, one row each
 * with a name, an image, a category and a calorie figure. onCreate reads the extras and queues a
 * Volley GET. The response listener parses the JSON with Gson, copies foodList into datas and asks
 * the adapter to redraw. Tapping a row's button opens YinShiXiangQingActivity with that row's
 * fuuid. onDestroy cancels the request by tag before it nulls the fields the callbacks use.
 */
package com.eldeza.activity.serve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.model.serve.ShiPinChaXunInfo;
import com.eldeza.model.serve.ShiPinChaXunInfo.foodList;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.CusDlActionbar.OnDlActionBarListener;
import com.eldeza.view.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐界面
 */
public class TuiJianActivity extends Activity
{
	private Context context;
	/**
	 * Backing list for the adapter. Each successful response refills it in place, and onDestroy
	 * sets it to null, which is why getCount checks for null.
	 */
	private List<foodList> datas = new ArrayList<foodList>();
	private TuiJianAdapter mAdapter;
	/**
	 * Both come from the launching Intent: feCode is appended to the request URL, and feName
	 * becomes the title text.
	 */
	private String feCode, feName;
	private TextView mTitle;
	private ListView mListView;
	private ImageLoader imageloader;
	private ProgressWheel progView;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serve_yinshi_tuijian);
		context = this;
		imageloader = ImageLoader.getInstance();
		feCode = getIntent().getStringExtra("feCode");
		feName = getIntent().getStringExtra("feName");
		initView();
		// The request is queued before the adapter exists. The listener calls initData, which
		// needs mAdapter, so this relies on the callback running only after onCreate has returned.
		getGson();
		initAdapter();
	}
	
	/**
	 * Only tells the list to redraw from datas; the response listener has already filled the list.
	 */
	private void initData()
	{
		mAdapter.notifyDataSetChanged();
	}
	
	
	
	private void initView()
	{
		progView = (ProgressWheel)findViewById(R.id.my_yinishi_tuijian_progress_wheel);
		mTitle = (TextView)findViewById(R.id.yinshi_tuijian_title);
		mTitle.setText(feName);
		mListView = (ListView)findViewById(R.id.yinshi_tuijian_lv);
		CusDlActionbar bar = (CusDlActionbar)findViewById(R.id.yinshi_tuijian_bar);
		bar.setTitle("饮食推荐").setRightAllGone().setOnDlActionBarListener(new OnDlActionBarListener()
		{
			
			@Override
			public void rightTextBtn()
			{
				
			}
			
			@Override
			public void rightImageBtn()
			{
				
			}
			
			@Override
			public void leftBtn()
			{
				TuiJianActivity.this.finish();
				
			}
		});
	}
	
	private void initAdapter()
	{
		mAdapter = new TuiJianAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	private void getGson()
	{
		// The code is joined straight onto the base URL, so a missing feCode extra puts the text
		// "null" into the URL.
		StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, UrlApi.ShiPinChaXun+feCode,new Response.Listener<String>()
		{
			public void onResponse(String str)
			{
				// The spinner is hidden before parsing, so it goes away whatever the result code
				// is.
				progView.setVisibility(View.GONE);
				Gson go = new Gson();
				ShiPinChaXunInfo gson = go.fromJson(str, ShiPinChaXunInfo.class);
				final String jsonRet = gson.resultcode;
				// Only result code "1" replaces the rows; "0" and any other value leave what is
				// shown unchanged.
				if("1".equals(jsonRet))
				{
					// Clearing first makes a repeated response replace the rows rather than append
					// to them.
					datas.clear();
					for(foodList info : gson.foodList)
					{
						datas.add(info);
					}
					initData();
				}
				else if("0".equals(jsonRet))
				{
					
				}
			}
		},new Response.ErrorListener()
		{
			
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
              progView.setVisibility(View.GONE);				
			}
		});
		request.setTag("yinshituijianres");
		MyApplication.getHttpQueues().add(request);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling here stops a late response from reaching progView or mAdapter after the lines
		// below null them.
		MyApplication.getHttpQueues().cancelAll("yinshituijianres");
		mTitle = null;
		mListView = null;
		context = null;
		datas = null;
		mAdapter = null;
		feCode = null;
		feName = null;
		imageloader = null;
		progView = null;
	}
	
	
	
	private class TuiJianAdapter extends BaseAdapter implements android.view.View.OnClickListener
	{

		@Override
		public int getCount()
		{
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder ;
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_serve_tuijian, null);
				viewHolder.mTextView = (TextView)convertView.findViewById(R.id.tuijian_title);
				viewHolder.mBtn = convertView.findViewById(R.id.tuijian_btn_click);
				viewHolder.mFimgurl = (ImageView)convertView.findViewById(R.id.tuijian_fimgurl);
				viewHolder.mCategory = (TextView)convertView.findViewById(R.id.tuijian_category);
				viewHolder.mCalorie = (TextView)convertView.findViewById(R.id.tuijian_calorie);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mTextView.setText(datas.get(position).fname);
			// The row's position rides on the button's tag, so one shared listener, the adapter
			// itself, can tell which row was tapped.
			viewHolder.mBtn.setTag(position);
			viewHolder.mBtn.setOnClickListener(this);
			imageloader.displayImage(datas.get(position).fimgurl, viewHolder.mFimgurl);
			viewHolder.mCategory.setText(datas.get(position).category);
			// Example: a calorie value of 52 is shown as "52kcal/100g".
			viewHolder.mCalorie.setText(datas.get(position).calorie+"kcal/100g");
			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			// Reads back the position stored in getView. The tag is rewritten on every bind, so a
			// recycled row reports its current position.
			int position = (Integer)v.getTag();
			Intent intent = new Intent(context,YinShiXiangQingActivity.class);
			// Only the item's fuuid is passed; the detail screen fetches everything else itself.
			intent.putExtra("fuuid", datas.get(position).fuuid);
			startActivity(intent);
		}
		
		private class ViewHolder
		{
			private TextView mTextView,mCategory,mCalorie;
			private View mBtn;
			private ImageView mFimgurl;
		}
	}
}
