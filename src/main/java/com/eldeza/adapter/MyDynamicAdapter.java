/*
 * Binds a list of posts into rows showing avatar, nickname, trimmed time, text, like and reply
 * counts, an optional label, a like icon, and a nested grid of images. The detail button and the
 * like area share this adapter as their click listener. onClick reads the row position, and for
 * likes also the animation view, back out of the clicked view's tags. It then forwards to the
 * InDetail or LoveDianZan callback. Image taps inside the nested grid go to ZoomImage with the
 * tapped index. All three callbacks are optional and set through setters; a null callback makes
 * that click do nothing else. The Handler passed in is used to hide the like animation 1500 ms
 * after it starts.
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
import com.eldeza.model.mutual.DyListInfo;
import com.eldeza.utils.DpOrPx;
import com.eldeza.utils.ScreenUtils;
import com.eldeza.view.MyGridView;
import com.eldeza.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyDynamicAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	private List<DyListInfo.Dynamic> datas;
	private LoveDianZan mLoveDianZan;
	private Handler handler;
	private ImageLoader imageLoader;
	private ZoomImage mZoomImage;
	private InDetail indetail;
	
	/**
	 * The post list and image loader are held by reference. The handler is only used by jiaYiAnim
	 * to post the delayed hide.
	 */
	public MyDynamicAdapter(Context mContext, List<DyListInfo.Dynamic> data, Handler mHandler, ImageLoader imaload) {
		context = mContext;
		datas = data;
		handler = mHandler;
		imageLoader = imaload;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
	/**
	 * Caches one row's views in the row tag so findViewById runs once per inflated row.
	 */
	private class ViewHolder{
		private RoundImageView header_icon;
		private TextView nick_name;
		private TextView topic_time;
		private TextView topic_content;
		private TextView love_num;
		private TextView love_anim;
		private ImageView lovexin;
		private TextView reply_num;
		private MyGridView mGridView;
		
		
		private View jinru_xiangqing_btn;
		private View love_btn;
		
		private View lable_ll;
		private TextView mlable;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_list, null);
			viewHolder.header_icon = (RoundImageView) convertView.findViewById(R.id.dynamic_header_icon);
			viewHolder.nick_name =  (TextView) convertView.findViewById(R.id.dynamic_nick_name);
			viewHolder.topic_time = (TextView) convertView.findViewById(R.id.dynamic_time);
			viewHolder.topic_content = (TextView) convertView.findViewById(R.id.dynamic_context);
			viewHolder.love_num = (TextView) convertView.findViewById(R.id.dynamic_love_num);
			viewHolder.love_anim = (TextView) convertView.findViewById(R.id.dynamic_love_anim);
			viewHolder.lovexin = (ImageView) convertView.findViewById(R.id.imageViewxin);
			viewHolder.reply_num = (TextView) convertView.findViewById(R.id.dynamic_conmment_num);
			viewHolder.mGridView = (MyGridView) convertView.findViewById(R.id.dynamic_image_gv);
			viewHolder.jinru_xiangqing_btn = convertView.findViewById(R.id.dynamic_jinru_xiangqing);
			viewHolder.love_btn = convertView.findViewById(R.id.dynamic_love_ll1);
			viewHolder.lable_ll=convertView.findViewById(R.id.dynamic_lable_ll);
			viewHolder.mlable=(TextView) convertView.findViewById(R.id.dynamic_lable_biaoqian);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A praise_flag of "0" shows the not-yet-liked icon; any other value shows the liked icon.
		// onClick checks the same flag before acting on a like tap.
		if (datas.get(position).praise_flag.equals("0")) {
			viewHolder.lovexin.setImageResource(R.drawable.xinnao);
		}else {
			viewHolder.lovexin.setImageResource(R.drawable.dianzan_xin);
		}
		// The label row is hidden when label_info is null or empty, and otherwise shown with its
		// text.
		if (datas.get(position).label_info==null||datas.get(position).label_info.equals("")) {
			viewHolder.lable_ll.setVisibility(View.GONE);
		}else {
			viewHolder.lable_ll.setVisibility(View.VISIBLE);
			viewHolder.mlable.setText(datas.get(position).label_info);
		}
		// Views are recycled, so the current position is written into the tag on every bind;
		// onClick reads it back from there.
		viewHolder.jinru_xiangqing_btn.setOnClickListener(this);
		viewHolder.jinru_xiangqing_btn.setTag(position);
		
		viewHolder.love_btn.setOnClickListener(this);
		// Hidden on each bind so a recycled row does not keep showing an animation started for
		// another post.
		viewHolder.love_anim.setVisibility(View.GONE);
		// Two keyed tags let onClick get both the animation view (tag_first) and the position
		// (tag_second) from the one clicked view.
		viewHolder.love_btn.setTag(R.id.tag_first, viewHolder.love_anim);
		viewHolder.love_btn.setTag(R.id.tag_second, position);
		
		imageLoader.displayImage(datas.get(position).userinfo.header_icon, viewHolder.header_icon);
		viewHolder.nick_name.setText(datas.get(position).userinfo.nick_name);
		
		// Only the first 16 characters of topic_time are shown.
		viewHolder.topic_time.setText(datas.get(position).topic_time.substring(0, 16));
		viewHolder.topic_content.setText(datas.get(position).topic_content);
		viewHolder.love_num.setText(datas.get(position).love_num);
		viewHolder.reply_num.setText(datas.get(position).reply_num);
		
		// A fresh inner adapter is built on every bind. The grid's vertical scrollbar width is
		// passed in as the width to subtract when sizing each image.
		dynamicGridViewAdapter gridviews = new dynamicGridViewAdapter(datas.get(position).imglist, viewHolder.mGridView.getVerticalScrollbarWidth());
		viewHolder.mGridView.setAdapter(gridviews);
		// The grid itself is made non-clickable and disabled; image taps are handled by listeners
		// the inner adapter sets on each image view.
		viewHolder.mGridView.setClickable(false);
		viewHolder.mGridView.setPressed(false);
		viewHolder.mGridView.setEnabled(false);
		
		return convertView;
	}
	
	public interface ZoomImage{
		public void zoomImage(int position, List<DyListInfo.Dynamic.Imglist> images);
	}
	
	public interface InDetail{
		public void indetail(int position);
	}
	
	/**
	 * Inner adapter for one post's images; it uses the outer adapter's context, imageLoader and
	 * mZoomImage.
	 */
	private class dynamicGridViewAdapter extends BaseAdapter{
		
		/**
		 * The empty initial list is replaced by the constructor argument, which may be null;
		 * getCount then returns 0.
		 */
		private List<DyListInfo.Dynamic.Imglist> images = new ArrayList<DyListInfo.Dynamic.Imglist>();
		private int wwhith;
		public dynamicGridViewAdapter(List<DyListInfo.Dynamic.Imglist> lists, int gridWidth){
			images = lists;
			wwhith = gridWidth;
		}
		
		@Override
		public int getCount() {
			return images != null ? images.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private class ViewHolder{
			private ImageView mImage;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_gridview_image, null);
				viewHolder.mImage = (ImageView) convertView.findViewById(R.id.item_dynamic_imageview);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position is stored on the image view so the click listener reads the index the
			// view currently shows, not the one it was first bound to.
			viewHolder.mImage.setTag(position);
			// Side is (screen width - dip2px(context, 30) - wwhith) / 3. For example, on a 1080
			// screen with dip2px returning 90 and wwhith 10, that is (1080 - 90 - 10) / 3 = 326.
			viewHolder.mImage.getLayoutParams().height = (ScreenUtils.getScreenWidth(context) - DpOrPx.dip2px(context, 30) - wwhith) / 3;
			viewHolder.mImage.getLayoutParams().width = (ScreenUtils.getScreenWidth(context) - DpOrPx.dip2px(context, 30) - wwhith) / 3;
			imageLoader.displayImage(images.get(position).imgurl, viewHolder.mImage);
			viewHolder.mImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mZoomImage != null) {
						// Passes the tapped index together with the whole image list of this post.
						mZoomImage.zoomImage((Integer)v.getTag(), images);
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id decides which tags to read: the plain tag for the detail button,
		// or the two keyed tags for the like area.
		switch (v.getId()) {
		case R.id.dynamic_jinru_xiangqing:
			int jinru = (Integer) v.getTag();
			if (indetail != null) {
				indetail.indetail(jinru);
			}
			break;
		case R.id.dynamic_love_ll1:
			int pos = (Integer)v.getTag(R.id.tag_second);
			// Only a post whose praise_flag is "0" plays the +1 animation and notifies the
			// callback; taps on other posts do nothing.
			if (datas.get(pos).praise_flag.equals("0")) {
			View view = (View) v.getTag(R.id.tag_first);
			jiaYiAnim(view);
			if (mLoveDianZan!= null) {
				// The clicked like area itself is passed along with the position.
				mLoveDianZan.loveDianZan(pos, v);
			}}
			
			break;

		default:
			break;
		}
	}
	
	public interface LoveDianZan{
		public void loveDianZan(int position, View view);
	}
	
	public void setInDetail(InDetail indetail){
		this.indetail = indetail;
	}
	public void setZoomImage(ZoomImage mZoomImage){
		this.mZoomImage = mZoomImage;
	}
	public void setLoveDianZan(LoveDianZan dianzan){
		mLoveDianZan = dianzan;
	}
	
	/**
	 * Makes the given view visible, starts the animation loaded from R.anim.dynamic_dianzan_anim
	 * on it, and posts a task to the adapter's Handler that hides the view again.
	 */
	private void jiaYiAnim(final View v){
		Animation loadAnim = AnimationUtils.loadAnimation(context, R.anim.dynamic_dianzan_anim);
		v.setVisibility(View.VISIBLE);
		v.startAnimation(loadAnim);
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				v.setVisibility(View.GONE);
			}
		};
		// The hide runs 1500 ms after the start, whatever the animation's own length is.
		handler.postDelayed(task,  1500);
	}
	
	
}
