package com.eldeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.hbguard.R;
import com.eldeza.utils.DpOrPx;
import com.eldeza.utils.ScreenUtils;

import java.util.List;

public class ReleaseImageAdpater extends BaseAdapter{
    private List<String> datas = MutualAlbumAdapter.mSeletedImg;
	private Context context;
	private ImageLoader mImageLoader = null ;
	private int windWith;
	private int mGrdviewWith;
	public ReleaseImageAdpater(Context context,int gridviewWith) {
		this.context = context;
		windWith = ScreenUtils.getScreenWidth(context);
		mImageLoader = ImageLoader.getInstance();
		this.mGrdviewWith = gridviewWith;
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
					R.layout.item_photo_gridview, null);
			viewHolder.mSelect = (TextView)convertView.findViewById(R.id.id_item_select);
			// The shared photo item layout is trimmed once, at inflation, to show only the image
			// and the delete button. Every row here needs the same setup, so recycled rows need no
			// reset.
			viewHolder.mSelect.setVisibility(View.GONE);
			viewHolder.mDelete = (TextView)convertView.findViewById(R.id.id_item_delete);
			viewHolder.mDelete.setVisibility(View.VISIBLE);
			viewHolder.mcameraimage = (ImageView)convertView.findViewById(R.id.album_camera_image);
			viewHolder.mcameraimage.setVisibility(View.GONE);
			viewHolder.mItemImage = (ImageView)convertView.findViewById(R.id.id_item_image);
			viewHolder.mItemImage.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		calculatedLength(viewHolder.mItemImage);
		mImageLoader.displayImage("file:///"+datas.get(position), viewHolder.mItemImage);
		// The position is stored as a string tag and parsed in the listener. The listener captures
		// no position of its own, so removal uses whatever index the button was last bound to.
		viewHolder.mDelete.setTag(position+"");
		viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String itemint = (String) v.getTag();
				int item = Integer.parseInt(itemint);
				MutualAlbumAdapter.mSeletedImg.remove(item);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView mSelect;
		private TextView mDelete;
		private ImageView mcameraimage;
		private ImageView mItemImage;
	}
	
	// three square cells per row
	private void calculatedLength(View view) {
		// Example: a 1080px screen, 20dp converting to 60px and mGrdviewWith of 30 give (1080 - 60
		// - 30) / 3 = 330px for both sides, and integer division drops any remainder. The existing
		// layout params object is changed in place without calling setLayoutParams.
		view.getLayoutParams().height = (windWith - DpOrPx.dip2px(context, 20) - mGrdviewWith)
				/ 3;
		view.getLayoutParams().width = (windWith -DpOrPx.dip2px(context, 20) - mGrdviewWith) / 3;
	}
}
