/*
 * Binds related news titles to item_web_relevant rows. The row view's tag holds the title
 * TextView, and that TextView's own tag holds the row position as a string. Tapping a title parses
 * the position back and passes it to the optional OnRentNeslistener.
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

/**
 * Lists the news related to an article. Tapping a title reports that row's position to the
 * listener.
 */
public class WebRelevantAdapter extends BaseAdapter {

	private Context context;
	private List<MessageNewsListInfo.NewsList> datas = new ArrayList<MessageNewsListInfo.NewsList>();
	private Handler mHandler;
	private OnRentNeslistener mRentNeslistener;

	public WebRelevantAdapter(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	public void setDatas(List<MessageNewsListInfo.NewsList> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView mTextView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_web_relevant, null);
			mTextView = (TextView) convertView.findViewById(R.id.message_item_relevant_tv);
			// The TextView itself serves as the holder, so no holder class is needed.
			convertView.setTag(mTextView);
		} else {
			mTextView = (TextView) convertView.getTag();
		}
		mTextView.setText(datas.get(position).title);
		// The position is kept as a string and parsed back in onClick. Both sides must keep the
		// same form.
		mTextView.setTag(position + "");
		// Set again on every bind, so a recycled row reports its new position.
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered, taps do nothing.
				if (mRentNeslistener != null) {
					mRentNeslistener.OnRentNeslistener(Integer.parseInt((String) v.getTag()));
				}
			}
		});
		return convertView;
	}

	public void setOnRentNeslistener(OnRentNeslistener listener) {
		this.mRentNeslistener = listener;
	}

	public interface OnRentNeslistener {
		void OnRentNeslistener(int position);
	}
}
