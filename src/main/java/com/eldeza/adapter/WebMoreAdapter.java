/*
 * Shows news entries as rows with a title and a channel label, and passes taps to an
 * OnMessageMoreListener instead of handling them itself. Tapping the title calls
 * onMessageMoreJumpListener, and tapping the channel area calls onMessageMoreSubListener, each
 * with the row position. getView writes that position as a string tag on both views, and
 * moreOnJumpClick and moreOnSubClick parse it back. If no listener has been set, taps do nothing.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldeza.hbguard.R;
import com.eldeza.model.message.MessageNewsListInfo;

import java.util.ArrayList;
import java.util.List;

public class WebMoreAdapter extends BaseAdapter{

	private Context context;
	private List<MessageNewsListInfo.NewsList> datas = new ArrayList<MessageNewsListInfo.NewsList>();
    private Handler mHandler;
    private OnMessageMoreListener mMessageMoreListener;
	
	public WebMoreAdapter(Context context,Handler mHandler){
		this.context = context;
		this.mHandler = mHandler;
	}
	
	public void setDatas(List<MessageNewsListInfo.NewsList> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas!=null?datas.size():0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_web_more, null);
			viewHolder.mTextView = (TextView)convertView.findViewById(R.id.message_item_more_tv);
			viewHolder.mTextChannelView = (TextView)convertView.findViewById(R.id.message_item_more_channel_tv);
			viewHolder.mView = (View) convertView.findViewById(R.id.message_item_more_channel_ll);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.mTextView.setText(datas.get(position).title);
		viewHolder.mTextChannelView.setText(datas.get(position).channel);
		// A new listener is made on each bind, but it reads the position from the view's tag at
		// click time rather than capturing it. That is why both tags must be rewritten whenever a
		// recycled row is rebound.
		viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMessageMoreListener!=null){
					mMessageMoreListener.onMessageMoreJumpListener(moreOnJumpClick(v));
				}
				
			}
		});
		
		viewHolder.mTextView.setTag(position+"");
		
		viewHolder.mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMessageMoreListener!=null){
					mMessageMoreListener.onMessageMoreSubListener(moreOnSubClick(v));
				}
			}
		});
		viewHolder.mView.setTag(position+"");
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView mTextView;
		private TextView mTextChannelView;
		private View mView;
	}
	
	
	public void setOnMessageMoreListener(OnMessageMoreListener mInterface){
			this.mMessageMoreListener = mInterface;
	}
	
	 /**
	  * Both methods receive the tapped row's index into the list last given to setDatas.
	  */
	 public interface OnMessageMoreListener{
		public void onMessageMoreJumpListener(int item);
		public void onMessageMoreSubListener(int item);
	}
	 /**
	  * Example: a tag of "7" yields 7. A tag that is not a number would make parseInt throw
	  * NumberFormatException.
	  */
	 private int moreOnJumpClick(View v){
			String itemint = (String) v.getTag();
			int item = Integer.parseInt(itemint);
			return item;
		}
	
	private int moreOnSubClick(View v){
		String itemint = (String) v.getTag();
		int item = Integer.parseInt(itemint);
		return item;
	}

}
