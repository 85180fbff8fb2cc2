/*
 * Shows a list of games, each with two text fields and a start button, and reports start taps to
 * the supplied Handler. getView writes the row's position as a string tag on the start button.
 * onClick parses that tag back and sends a message whose what is 3 and whose obj is the Games
 * entry at that index. setDatas only swaps the list reference, so the caller must refresh the list
 * afterwards.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.hbguard.R;
import com.eldeza.model.mutual.GameListInfo;

import java.util.List;

public class MyGameAdapter extends BaseAdapter implements View.OnClickListener {

	private List<GameListInfo.Games> datas;
	private Context context;
	private Handler mHandler;
	private Boolean hot;

	public MyGameAdapter(Context context, Handler mHandler, Boolean hot,List<GameListInfo.Games> dylist) {
		this.context = context;
		this.mHandler = mHandler;
		this.hot = hot;
		this.datas = dylist;
	}

	public void setDatas(List<GameListInfo.Games> datas) {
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

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_game_list, null);
			viewHolder.gameLablehot = (ImageView) convertView
					.findViewById(R.id.game_lable_hot);
			// The hot badge is made visible only when a row is first inflated. With hot false the
			// layout's own visibility applies, and recycled rows keep whatever they already had.
			if (hot) {
				viewHolder.gameLablehot.setVisibility(View.VISIBLE);
			}
			viewHolder.mQuestionIm = (ImageView) convertView
					.findViewById(R.id.question_im);
			viewHolder.mTastetestName = (TextView) convertView
					.findViewById(R.id.game_tastetest_name);
			viewHolder.mTastetestLove = (TextView) convertView
					.findViewById(R.id.game_tastetest_love);
			viewHolder.mStartBtn = (ImageView) convertView
					.findViewById(R.id.game_start_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mTastetestName.setText(datas.get(position).tastetest_name);
		viewHolder.mTastetestLove.setText(datas.get(position).tastetest_love);

		// Listener and tag are rebound on every call so a recycled button refers to its current
		// position.
		viewHolder.mStartBtn.setOnClickListener(this);
		viewHolder.mStartBtn.setTag(position + "");

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_start_btn:
			String itemint = (String) v.getTag();
			// Example: a tag of "4" selects datas.get(4). The index is resolved against the
			// current list at click time, so the list must not have shrunk since the row was
			// bound.
			int item = Integer.parseInt(itemint);
			Message m = mHandler.obtainMessage();
			m.what = 3;
			m.obj = (GameListInfo.Games) datas.get(item);
			mHandler.sendMessage(m);
			break;

		default:
			break;
		}

	}

	private class ViewHolder {
		private ImageView gameLablehot;
		private ImageView mQuestionIm;
		private TextView mTastetestName;
		private TextView mTastetestLove;
		private View mLoveClick;
		private TextView mJiaYi;
		private ImageView mStartBtn;
	}

}
