/*
 * Binds a list of user messages to item_mymessage rows, showing type, time and content. Row views
 * are reused through a ViewHolder kept in the view's tag. A tap on a row becomes a Handler
 * message, what 3 with the row position in arg1, so the owner of the handler handles it on its own
 * thread.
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
import com.eldeza.model.inspect.MyMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's messages: type, time and content. Tapping a row sends what == 3 with the row's
 * position to the handler.
 */
public class MyMeageadapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so getView has a list before setDatas is called.
	 */
	private List<MyMessageInfo.UserMessages> datas = new ArrayList<MyMessageInfo.UserMessages>();
	private Handler mHandler;

	public MyMeageadapter(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	public void setDatas(List<MyMessageInfo.UserMessages> datas) {
		// The caller's list is kept as is. Call notifyDataSetChanged afterwards to redraw.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list given to setDatas counts as empty.
		return datas != null ? datas.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only new rows inflate and look up their views. Recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mymessage, null);
			viewHolder.mType = (TextView) convertView.findViewById(R.id.tv_mymessage_type);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_mymessage_time);
			viewHolder.mContent = (TextView) convertView.findViewById(R.id.tv_mymessage_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyMessageInfo.UserMessages message = datas.get(position);
		viewHolder.mType.setText(message.msgType);
		viewHolder.mTime.setText(message.msgTime);
		viewHolder.mContent.setText(message.msgContent);
		// The listener is set again on every bind, so a recycled row reports its current position
		// and not the one it had before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// what 3, arg1 position, arg2 unused. The handler's owner looks the row up again
				// by that position.
				mHandler.obtainMessage(3, position, 0).sendToTarget();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView mType;
		private TextView mTime;
		private TextView mContent;
	}
}
