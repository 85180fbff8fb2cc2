/*
 * Binds the replies to one post into rows showing avatar, nickname, an optional reply-to target,
 * the text and a trimmed time. dyData holds the post, and its author's user_id decides whether the
 * reply-to target is hidden. The reply list is swapped in through setDatas, and the post through
 * the constructor or setDyData. Tapping a row passes its position to the detailsZhuHu callback,
 * unless the reply's user_id equals MyApplication.UserInfo.id or no callback is set.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.model.mutual.DyListInfo;
import com.eldeza.model.mutual.DyReplyListInfo;
import com.eldeza.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyDynamicDetailsAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Starts empty so getCount is 0 before setDatas. setDatas may also store null, which getCount
	 * treats as empty.
	 */
	private List<DyReplyListInfo.DyReply> datas = new ArrayList<DyReplyListInfo.DyReply>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private detailsZhuHu mDetailsZhuHu;
	private DyListInfo.Dynamic dyData;
	
	/**
	 * Replaces the post whose author id is compared in getView.
	 */
	public void setDyData(DyListInfo.Dynamic dyData) {
		this.dyData = dyData;
	}

	public MyDynamicDetailsAdapter(Context mContext, DyListInfo.Dynamic data) {
		context = mContext;
		dyData = data;
	}
	public void setDatas(List<DyReplyListInfo.DyReply> datas) {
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
	
	private class ViewHolder{
		private RoundImageView heard_icon;
		private TextView details_huifu_tv;
		private TextView details_comment_to_nick;
		private TextView details_comment_nick_name;
		private TextView details_reply_content;
		private TextView details_reply_time;
		private View itemClick;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The holder is created with the row and kept in its tag, so recycled rows skip the
		// findViewById calls.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_details, parent ,false);
			viewHolder.details_comment_nick_name =  (TextView) convertView.findViewById(R.id.details_comment_nick_name);
			viewHolder.details_comment_to_nick = (TextView) convertView.findViewById(R.id.details_comment_to_nick);
			viewHolder.details_reply_content = (TextView) convertView.findViewById(R.id.details_reply_content);
			viewHolder.details_reply_time = (TextView) convertView.findViewById(R.id.details_reply_time);
			viewHolder.details_huifu_tv = (TextView) convertView.findViewById(R.id.detalis_huifu_tv);
			viewHolder.itemClick = convertView.findViewById(R.id.item_details_click_);
			viewHolder.heard_icon = (RoundImageView) convertView.findViewById(R.id.details_header_icon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(datas.get(position).userinfo.header_icon, viewHolder.heard_icon);
		// replies addressed to the author of the post show no "reply to" target
		if (datas.get(position).userinfo.touser_id.equals(dyData.userinfo.user_id)) {
			viewHolder.details_comment_nick_name.setText(datas.get(position).userinfo.nick_name);
			viewHolder.details_huifu_tv.setVisibility(View.GONE);
			viewHolder.details_comment_to_nick.setVisibility(View.GONE);
		} else {
			// Any other reply shows the reply label and the to_nick of the user being answered.
			viewHolder.details_comment_nick_name.setText(datas.get(position).userinfo.nick_name);
			viewHolder.details_huifu_tv.setVisibility(View.VISIBLE);
			viewHolder.details_comment_to_nick.setText(datas.get(position).userinfo.to_nick);
			viewHolder.details_comment_to_nick.setVisibility(View.VISIBLE);
			
		}
		viewHolder.details_reply_content.setText(datas.get(position).reply_content);
		// Only the first 16 characters of reply_time are shown.
		String time = datas.get(position).reply_time.substring(0,16);
		viewHolder.details_reply_time.setText(time);
		// The row position is stored on the click area because the view is recycled; the listener
		// reads the current value from the tag.
		viewHolder.itemClick.setTag(position);
		viewHolder.itemClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDetailsZhuHu != null) {
					String nick_name = datas.get((Integer)v.getTag()).userinfo.nick_name;
					// Taps on the current user's own replies are ignored.
					if (!datas.get((Integer)v.getTag()).userinfo.user_id.equals(MyApplication.UserInfo.id)) {
						// The argument passed is the row position, read back from the tag.
						mDetailsZhuHu.huiFuZhuHu((Integer)v.getTag());
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Receives the position of the tapped reply row.
	 */
	public interface detailsZhuHu{
		public void huiFuZhuHu(int to_userid);
	}
	
	/**
	 * Until a callback is set here, or when it is set to null, row taps do nothing.
	 */
	public void setOnDetailsZhuHu(detailsZhuHu mDetailsZhuHu){
		this.mDetailsZhuHu = mDetailsZhuHu;
	}

}
