/*
 * Shows comments on a news item, each with nickname, time, text, upvote count and a header image
 * loaded through ImageLoader. A tap on a row's love image acts only if a listener is set and that
 * entry's loveBolean is true. It then plays a "+1" animation on that row and calls OnNewsListener
 * with the position and the tapped view. The love image carries two keyed tags: tag_first holds
 * the row's "+1" TextView and tag_second holds the position as a string. The Handler passed in is
 * used only to hide the "+1" view after a delay.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.hbguard.R;
import com.eldeza.model.message.MessageNewsCommentInfo;

import java.util.ArrayList;
import java.util.List;

public class WebNewAdapter extends BaseAdapter {

	private Context context;
	private List<MessageNewsCommentInfo.Commentlist> datas = new ArrayList<MessageNewsCommentInfo.Commentlist>();
    private Handler mHandler;
    private ImageLoader mImageLoader;
    private OnNewsListener mOnNewsListener;
    
	public WebNewAdapter(Context context,Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
		mImageLoader = ImageLoader.getInstance();
	}
	
	public void setDatas(List<MessageNewsCommentInfo.Commentlist> datas){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_web_new_comment, null);
			viewHolder.mNickName = (TextView)convertView.findViewById(R.id.message_web_comment_nickname);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.message_web_comment_time);
			viewHolder.mContext = (TextView)convertView.findViewById(R.id.message_web_comment_content);
			viewHolder.mLove = (ImageView)convertView.findViewById(R.id.message_web_comment_love);
			viewHolder.mLoveJia = (TextView)convertView.findViewById(R.id.web_text_jiayi);
			viewHolder.mLoveNum = (TextView)convertView.findViewById(R.id.message_web_comment_love_num);
			viewHolder.mHeader =  (ImageView)convertView.findViewById(R.id.message_web_comment_header_icon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.mNickName.setText(datas.get(position).nickName);
		viewHolder.mTime.setText(datas.get(position).commentTime);
		viewHolder.mContext.setText(datas.get(position).content);
		viewHolder.mLoveNum.setText(datas.get(position).upvoteNum);
		mImageLoader.displayImage(datas.get(position).headerIcon, viewHolder.mHeader);
		// Hidden on every bind so a recycled row shows no "+1" left over from another position's
		// animation.
		viewHolder.mLoveJia.setVisibility(View.GONE);
		
		viewHolder.mLove.setTag(R.id.tag_first, viewHolder.mLoveJia);
		viewHolder.mLove.setTag(R.id.tag_second, position+"");
		viewHolder.mLove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnNewsListener!=null){
					String itemint = (String) v.getTag(R.id.tag_second);
					int item = Integer.parseInt(itemint);
					// An entry whose loveBolean is false ignores the tap entirely, with no
					// animation and no callback.
					if(datas.get(item).loveBolean){
						jiaYiAnim(v);
						mOnNewsListener.onNewsListener(item,v);
					}
				}
				
				
			}
		});
		return convertView;
	}

	private class ViewHolder{
		private TextView mNickName;
		private TextView mTime;
		private TextView mContext;
		private ImageView mLove;
		private ImageView mHeader;
		private TextView mLoveJia;
		private TextView mLoveNum;
	}
	
	public void setOnNewsListener(OnNewsListener mInterface){
			this.mOnNewsListener = mInterface;
	}
	
	 public interface OnNewsListener{
			/**
			 * Receives the comment's index and the tapped love image, whose tag_first still holds
			 * that row's "+1" view.
			 */
			public void onNewsListener(int item,View view);
	}
	 
	 // shows the "+1" view briefly, then hides it again
	 private void jiaYiAnim(View v){
		 // Finds the "+1" view through the tag set in getView, so it must be given the love image
		 // of a bound row.
		 final TextView animView = (TextView) v.getTag(R.id.tag_first);
		 Animation loadAnim = AnimationUtils.loadAnimation(context,
					R.anim.dynamic_dianzan_anim);
		 animView.setVisibility(View.VISIBLE);
		 animView.startAnimation(loadAnim);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				animView.setVisibility(View.GONE);
			}
		};
		// After 1500 ms the view is set GONE on the Handler's thread. If the row was rebound to
		// another position in the meantime, the task still hides that same TextView.
		mHandler.postDelayed(task, 1500);
	 }
	
}
