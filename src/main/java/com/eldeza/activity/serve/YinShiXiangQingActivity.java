/*
 * Shows the detail of one item whose fuuid comes from the launching Intent. onCreate hides the
 * content view, attaches a grid adapter and queues a Volley GET to UrlApi.ShiPinXiangQing plus
 * fuuid. On result code "1", the listener stores foodDetail for the header fields. It also turns
 * nutritionList into two parallel lists: maps, one map per row, and keys, the keys of those maps
 * in order. initData then redraws the grid and fills the text and image views, and only after that
 * is the content made visible. The grid adapter pairs keys and maps by index.
 */
package com.eldeza.activity.serve;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.model.serve.YinShiXiangQingInfo;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.CusDlActionbar.OnDlActionBarListener;
import com.eldeza.view.MyGridView;
import com.eldeza.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 饮食详情界面
 */
public class YinShiXiangQingActivity extends Activity
{
	private MyGridView mGridView;
	private YinShiXiangQingAdapter mAdapter;
	/**
	 * One map per nutrition row, appended in the order the response lists them.
	 */
	private List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
	/**
	 * The keys of every map in maps, flattened in order. Row i of the grid shows keys.get(i) with
	 * the value from maps.get(i).
	 */
	private List<String> keys = new ArrayList<String>();
	private ImageView mFimgUrl;
	private TextView mFName,mFType,mCalorie,mPoFile,mFeffect,mUnsutiable,mColltaboo,mBaseInfo;
	private String fuuid;
	/**
	 * Set only by a successful response. initData reads it without a null check, so initData must
	 * run only after it is assigned.
	 */
	private YinShiXiangQingInfo.foodDetail datas;
	private ImageLoader imageloader;
	private View YinShiXiangQingView;
	private Context mContext;
	private ProgressWheel prog;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serve_yinshi_xiangqing);
		mContext = this;
		imageloader = ImageLoader.getInstance();
		// Appended to the request URL. YinShiActivity does not send it; TuiJianActivity's row
		// button does.
		fuuid = getIntent().getStringExtra("fuuid");
		initView();
		initAdapter();
		getGson();
	}
	
	private void initAdapter()
	{
		mAdapter = new YinShiXiangQingAdapter();
		mGridView.setAdapter(mAdapter);
	}
	
	
	/**
	 * Notifies the grid first and then copies every detail field into its view; all of them come
	 * from the response just stored in datas.
	 */
	private void initData()
	{
		mAdapter.notifyDataSetChanged();
		imageloader.displayImage(datas.fimgUrl, mFimgUrl);
		mFName.setText(datas.fname);
		mFType.setText(datas.ftype);
		// Example: a calorie value of 52 is shown as "52(kcal/100g)".
		mCalorie.setText(datas.calorie+"(kcal/100g)");
		mPoFile.setText(datas.profile);
		mFeffect.setText(datas.feffect);
		mUnsutiable.setText(datas.unsuitable);
		mColltaboo.setText(datas.collTaboo);
		mBaseInfo.setText(datas.baseInfo);
	}
	
	
	private void initView()
	{
        prog = (ProgressWheel)findViewById(R.id.my_yinishi_deatil_progress_wheel);	
		YinShiXiangQingView = findViewById(R.id.yinshi_xiangqing_view);
		// The content stays hidden until a successful response fills it, so a failed or "0"
		// response leaves only the bar and the spinner state.
		YinShiXiangQingView.setVisibility(View.GONE);
		CusDlActionbar bar = (CusDlActionbar)findViewById(R.id.yinshi_detail_bar);
		bar.setRightAllGone().setTitle("食物详情").setOnDlActionBarListener(new OnDlActionBarListener()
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
				YinShiXiangQingActivity.this.finish();
				
			}
		});
		mFimgUrl = (ImageView)findViewById(R.id.yinshi_xiangqing_fimgurl);
		mFName = (TextView)findViewById(R.id.yinshi_xiangqing_fname);
		mFType = (TextView)findViewById(R.id.yinshi_xiangqing_ftype);
		mCalorie = (TextView)findViewById(R.id.yinshi_xiangqing_calorie);
		mPoFile = (TextView)findViewById(R.id.yinshi_xiangqing_pofile);
		mGridView = (MyGridView)findViewById(R.id.nutritionlist_gv);
		mFeffect = (TextView)findViewById(R.id.yinshi_xiangqing_feffect);
		mUnsutiable = (TextView)findViewById(R.id.yinshi_xiangqing_unsutiable);
		mColltaboo = (TextView)findViewById(R.id.yinshi_xiangqing_colltaboo);
		mBaseInfo = (TextView)findViewById(R.id.yinshi_xiangqing_baseinfo);
	}
	
	
	private void getGson()
	{
		StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, UrlApi.ShiPinXiangQing+fuuid, new Response.Listener<String>()
		{
			
			@Override
			public void onResponse(String str)
			{
				// The spinner is hidden on every response before parsing, whatever the result
				// code.
				prog.setVisibility(View.GONE);
				Gson go = new Gson();
				YinShiXiangQingInfo gson = go.fromJson(str, YinShiXiangQingInfo.class);
				final String jsonRet = gson.resultcode;
				if("1".equals(jsonRet))
				{
					List<HashMap<String, String>> map = gson.nutritionList;
					datas = gson.foodDetail;
				   // Each map from the response is added to maps, and then its keys are added to
				   // keys, so both lists grow together.
				   for(int i = 0;i< map.size();i++)
				   {
					   maps.add(map.get(i));
					   // Indexing maps by i finds the map just added only because maps was empty
					   // before the loop, which holds for the one request this screen makes.
					   Set<?> set = maps.get(i).keySet();
					   Iterator<?> iter = set.iterator();
					   while(iter.hasNext())
					   {
						   String key = (String) iter.next();
						   keys.add(key);
					   }
				   }
				  initData();
				  // The content is revealed only after initData has filled every field, so the
				  // user never sees empty views.
				  YinShiXiangQingView.setVisibility(View.VISIBLE);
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
				prog.setVisibility(View.GONE);
				
			}
		});
		request.setTag("yinshiDetailRes");
		MyApplication.getHttpQueues().add(request);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling the tagged request first stops a late callback from reaching the views and
		// lists released below.
		MyApplication.getHttpQueues().cancelAll("yinshiDetailRes");
		maps.clear();
		keys.clear();
		fuuid = null;
		datas = null;
        mGridView = null;
        mAdapter = null;
        mFimgUrl = null;
        mFName = null;
        mFType = null;
        mCalorie = null;
        mPoFile = null;
        mFeffect = null;
        mUnsutiable = null;
        mColltaboo = null;
        mBaseInfo = null;
        imageloader = null;
        YinShiXiangQingView = null;
        mContext = null;
        prog = null;
	}
	
	private class YinShiXiangQingAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return maps != null ? maps.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return maps.get(position);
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
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_serve_nutritionlist, null);
				viewHolder.mTextView1 = (TextView)convertView.findViewById(R.id.nutritionlist_tv1);
				viewHolder.mTextView2 = (TextView)convertView.findViewById(R.id.nutritionlist_tv2);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Keys and maps are matched by index, so each row lines up only when every map holds
			// exactly one key. Example: maps [{A=1},{B=2}] give keys [A,B], and row 1 shows B and
			// 2.
			viewHolder.mTextView1.setText(keys.get(position));
			viewHolder.mTextView2.setText(maps.get(position).get(keys.get(position)));
			return convertView;
		}

		private class ViewHolder
		{
			private TextView mTextView1, mTextView2;
		}
	}
}
