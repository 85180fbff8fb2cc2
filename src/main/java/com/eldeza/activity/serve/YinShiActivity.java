/*
 * Loads a list of categories from UrlApi.YinShiFenLei and shows each one's feName as a cell in a
 * grid. onCreate builds the views, attaches the adapter and then queues the Volley request. The
 * listener parses the JSON with Gson into datas and notifies the adapter. Tapping a cell starts
 * TuiJianActivity with that category's feCode and feName, which that screen uses for its own
 * request and title. onDestroy cancels any pending request by its tag before it releases the list
 * and the views.
 */
package com.eldeza.activity.serve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.model.serve.YinShiFenLeiInfo;
import com.eldeza.model.serve.YinShiFenLeiInfo.effectList;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.CusDlActionbar.OnDlActionBarListener;
import com.eldeza.view.MyGridView;
import com.eldeza.view.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class YinShiActivity extends Activity
{
	private Context context;
	private MyGridView mGridView;
	/**
	 * Rows shown by the grid. A successful response refills it, and onDestroy sets it to null,
	 * which the adapter's getCount guards against.
	 */
	private List<effectList> datas = new ArrayList<effectList>();
	private YinShiAdapter mAdatper;
	private ProgressWheel proWel;
   protected void onCreate(Bundle savedInstanceState)
   {
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   setContentView(R.layout.activity_serve_yinshi);
	   context = this;
	   initView();
	   initAdapter();
	   // The adapter is attached before the request is queued, so a response always has an adapter
	   // to notify.
	   getGson();
   }

    
   /**
    * Redraws the grid from datas; it does not fetch anything.
    */
   private void initData()
   {
	   mAdatper.notifyDataSetChanged();
   }
   
    
    private void initAdapter()
    {
       mAdatper = new YinShiAdapter();
       mGridView.setAdapter(mAdatper);
    }
    
    
    
    
    
    private void initView()
    {
    	proWel = (ProgressWheel)findViewById(R.id.my_yinishi_progress_wheel);
       mGridView = (MyGridView)findViewById(R.id.serve_bianmin_yinshi_gv);
       CusDlActionbar bar = (CusDlActionbar)findViewById(R.id.yinshi_bar);
       bar.setTitle("饮食").setRightAllGone().setOnDlActionBarListener(new OnDlActionBarListener()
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
			YinShiActivity.this.finish();
			
		}
	});
    }
    
    private void getGson()
    {
    	// Cancelling anything still pending under this tag keeps at most one fetch of the list in
    	// flight.
    	MyApplication.getHttpQueues().cancelAll("yinshirequest");
    	StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, UrlApi.YinShiFenLei,new Response.Listener<String>()
    	{
    		public void onResponse(String str)
    		{
                // The spinner is hidden before parsing, so it goes away on every response,
                // whatever its result code.
                proWel.setVisibility(View.GONE);
    			Gson go = new Gson();
    			YinShiFenLeiInfo gson = go.fromJson(str, YinShiFenLeiInfo.class);
    			final String jsonRet = gson.resultcode;
    			// Only "1" replaces the cells. "0" and any other code keep the current contents,
    			// which is an empty grid on first load.
    			if("1".equals(jsonRet))
    			{
    				datas.clear();
    				for(effectList info : gson.effectlist)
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
				proWel.setVisibility(View.GONE);
				
			}
		});
    	request.setTag("yinshirequest");
    	MyApplication.getHttpQueues().add(request);
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Cancelling first stops a late response from touching proWel or datas after they are
    	// released.
    	MyApplication.getHttpQueues().cancelAll("yinshirequest");
    	datas.clear();
    	datas = null;
        mGridView = null;
        mAdatper = null;
    }
    
    private class YinShiAdapter extends BaseAdapter
    {

		@Override
		public int getCount()
		{
			// Returns 0 once onDestroy has set datas to null.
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
			ViewHolder viewHolder;
			if(convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_serve_yinshi, null);
				viewHolder.mTextView = (TextView)convertView.findViewById(R.id.item_serve_yinshi_tv);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A new listener is made on every bind. It does not capture position; it reads the row
			// from the view's tag when clicked.
			viewHolder.mTextView.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// This position shadows the getView parameter. It comes from the tag set
					// below, so it stays correct after the view is recycled for another row.
					int position = (Integer)v.getTag();
					Intent intent = new Intent(YinShiActivity.this,TuiJianActivity.class);
					// Both extras are read by TuiJianActivity: feCode goes into its request URL
					// and feName becomes its title.
					intent.putExtra("feCode", datas.get(position).feCode);
					intent.putExtra("feName", datas.get(position).feName);
					startActivity(intent);
				}
			});
			viewHolder.mTextView.setTag(position);
			viewHolder.mTextView.setText(datas.get(position).feName);
			return convertView;
		}
    	private class ViewHolder
    	{
    		private TextView mTextView;
    	}
    }
}
