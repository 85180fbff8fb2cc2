/*
 * Backs a photo grid whose first cell is a camera button and whose other cells show local images
 * from a path list. The count is the list size plus one, and cell n shows path n-1. Every cell is
 * a square a third of the screen width, after a 6 dp margin and the constructor's width are taken
 * off. Camera clicks go to OnCameraListener, and photo clicks pass the photo's path to
 * OnCameraCrop.
 */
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
import com.eldeza.utils.ToastUtil;

import java.util.List;

public class HeaderAlbumAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader = null;
	private ToastUtil mToast;

	private List<String> mImgPaths = null;
	/**
	 * Amount taken off the screen width before it is split into three columns.
	 */
	private int mGrdviewWith = 0;
	private int windWith = 0;

	public HeaderAlbumAdapter(Context context, int grdviewWith,
			ToastUtil mToast) {
		this.context = context;
		this.mToast = mToast;
		this.mInflater = LayoutInflater.from(context);
		this.mGrdviewWith = grdviewWith;

		windWith = ScreenUtils.getScreenWidth(context);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setImageData(List<String> mDatas) {
		mImgPaths = mDatas;
	}

	@Override
	public int getCount() {
		// With no list set, the grid is empty and even the camera cell is missing; an empty list
		// gives just the camera cell.
		return mImgPaths != null ? mImgPaths.size() + 1 : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return mImgPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photo_gridview,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.id_item_image);
			viewHolder.mSelect = (TextView) convertView
					.findViewById(R.id.id_item_select);
			viewHolder.mView = convertView.findViewById(R.id.album_image_rl);
			viewHolder.mCamera = (ImageView) convertView
					.findViewById(R.id.album_camera_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		calculatedLength(viewHolder.mCamera);
		calculatedLength(viewHolder.mImg);
		// Both branches set the camera and photo visibilities, so a recycled cell switches cleanly
		// between the two kinds.
		if (position == 0) {
			viewHolder.mView.setVisibility(View.GONE);
			viewHolder.mCamera.setVisibility(View.VISIBLE);
			viewHolder.mCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOncameraListener != null) {
						mOncameraListener.OnCamera();
					}
				}
			});
		} else {
			// 根据路径找到本地照片
			setPhoto(position, viewHolder);
		}
		return convertView;
	}

	private void setPhoto(int position, ViewHolder viewHolder) {

		// Shows the placeholder first, so a recycled cell does not show its previous photo while
		// the new one loads.
		viewHolder.mImg.setImageResource(R.drawable.jiankangjia_background);
		// Subtracts one because position 0 is the camera cell, so position 1 shows path 0.
		final String cropPath = mImgPaths.get(position-1);
		
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCameraCrop != null){
					mCameraCrop.OnCameraCrop(cropPath);
				}
			}
		});
		
		viewHolder.mCamera.setVisibility(View.GONE);
		viewHolder.mSelect.setVisibility(View.GONE);
		viewHolder.mView.setVisibility(View.VISIBLE);
		mImageLoader.displayImage("file:///" + mImgPaths.get(position - 1),
				viewHolder.mImg);
	}

	private void calculatedLength(ImageView view) {
		// Uses integer division. With screen width 1080, 18 returned for 6 dp and a grid width of
		// 42, each side is (1080 - 18 - 42) / 3 = 340.
		view.getLayoutParams().height = (windWith
				- DpOrPx.dip2px(context, 6) - mGrdviewWith) / 3;
		view.getLayoutParams().width = (windWith
				- DpOrPx.dip2px(context, 6) - mGrdviewWith) / 3;
	}

	private class ViewHolder {
		public ImageView mCamera;
		public TextView mSelect;
		public ImageView mImg;
		public View mView;
	}

	public interface OnCameraListener {
		void OnCamera();
	}
	public interface OnCameraCrop {
		void OnCameraCrop(String cropPath);
	}

	private OnCameraListener mOncameraListener;
	private OnCameraCrop mCameraCrop;
	public void setOnCameraListener(OnCameraListener mOncameraListener) {
		this.mOncameraListener = mOncameraListener;
	}

	public void setOnCameraCrop(OnCameraCrop mCameraCrop) {
		this.mCameraCrop = mCameraCrop;
	}
}
