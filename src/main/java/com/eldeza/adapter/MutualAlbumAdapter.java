/*
 * Shows a grid of local image paths for picking photos, with a camera cell fixed at position 0, so
 * grid position p shows mImgPaths.get(p - 1). Taps toggle a path in mAdapterImg, which holds this
 * adapter's pending picks. submitImg then copies those picks into the static mSeletedImg list,
 * which all instances share. The nine-photo limit counts both lists together. Cell size comes from
 * the screen width minus a fixed margin and the width passed to the constructor, split three ways.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

public class MutualAlbumAdapter extends BaseAdapter{
	/**
	 * Static, so picks submitted from any instance collect here and stay after the adapter is
	 * gone; they still count toward the nine-photo limit.
	 */
	public static List<String> mSeletedImg = new ArrayList<String>();
	private Context context = null;
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader = null;
	private List<String> mImgPaths = null;
	private OnCameraListener mOncameraListener;
	/**
	 * Paths picked in this adapter that submitImg has not yet copied into mSeletedImg.
	 */
	private List<String> mAdapterImg = new ArrayList<String>();  
	private ToastUtil mToast;
	
	/**
	 * Width supplied by the caller, subtracted from the screen width in calculatedLength.
	 */
	private int mGrdviewWith;
	private int windWith;
	public MutualAlbumAdapter(Context context, int girdviewWidth, ToastUtil toast){
		this.context = context;
		mToast = toast;
		mInflater = LayoutInflater.from(context);
		mGrdviewWith = girdviewWidth;
		windWith = ScreenUtils.getScreenWidth(context);
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Keeps the caller's list reference; until this is called, getCount returns 0, so not even the
	 * camera cell appears.
	 */
	public void setImageData(List<String> mDatas){
		mImgPaths = mDatas;
	}

	
	@Override
	public int getCount() {
		// The extra item is the camera cell at position 0.
		return mImgPaths != null ? mImgPaths.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return mImgPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder{
		public ImageView mImg;
		public TextView mSelect;
		public View mView;
		public ImageView mCamera;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_photo_gridview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_item_image);
			viewHolder.mSelect = (TextView) convertView.findViewById(R.id.id_item_select);
			viewHolder.mView = convertView.findViewById(R.id.album_image_rl);
			viewHolder.mCamera = (ImageView) convertView.findViewById(R.id.album_camera_image);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both image views are resized on every bind, so a recycled cell gets the same size
		// whether it shows the camera or a photo.
		calculatedLength(viewHolder.mCamera);
		calculatedLength(viewHolder.mImg);
		// the first cell is the camera entry, the photos follow from position 1
		if (position == 0) {
			// The camera cell hides the photo container and shows only the camera image; its
			// listener does nothing while no OnCameraListener is set.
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
		}else {
			setPhoto(position, viewHolder);
		}
		return convertView;
	}
	
	private void setPhoto(final int position, final ViewHolder viewHolder){
		// A recycled cell may still show the camera or a selected photo, so all of that state is
		// cleared before this photo is bound.
		resetState(viewHolder);
		mImageLoader.displayImage("file:///"+mImgPaths.get(position -1), viewHolder.mImg);
		final String filePath = mImgPaths.get(position-1);
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
					// Tapping a picked photo removes it and clears the dim overlay and the mark.
					if(mAdapterImg.contains(filePath)){
						mAdapterImg.remove(filePath);
						viewHolder.mImg.setColorFilter(null);
						viewHolder.mSelect.setVisibility(View.GONE);
					}else{  
						// A new pick is allowed only while submitted plus pending picks stay under
						// nine. For example, 7 submitted and 2 pending gives 9, so the pick is
						// refused and a toast is shown instead.
						if (mSeletedImg.size() + mAdapterImg.size() < 9) {
							mAdapterImg.add(filePath);
							viewHolder.mImg.setColorFilter(Color.parseColor("#77000000"));
							viewHolder.mSelect.setVisibility(View.VISIBLE);
						}else {
							mToast.displayToast("最大选取9张", context);
						}
					}
				}  
			});
		// resetState cleared the overlay, so a path already in mAdapterImg gets its picked look
		// back here.
		if(mAdapterImg.contains(filePath)){
			viewHolder.mImg.setColorFilter(Color.parseColor("#77000000"));  
			viewHolder.mSelect.setVisibility(View.VISIBLE);
			
		}
	}
	
	private void resetState(ViewHolder viewHolder){
		viewHolder.mImg.setImageResource(R.drawable.jiankangjialoadimage);
		viewHolder.mSelect.setVisibility(View.GONE);
		viewHolder.mImg.setColorFilter(null);
		viewHolder.mView.setVisibility(View.VISIBLE);
		viewHolder.mCamera.setVisibility(View.GONE);
	}
	
	/**
	 * Appends every pending pick to the shared list; mAdapterImg itself is left unchanged by this
	 * loop.
	 */
	public void submitImg(){
		for (String string : mAdapterImg) {
			mSeletedImg.add(string);
		}
	}
	
	private void calculatedLength(ImageView view){
		// Cell side is (screen width - dip2px(context, 6) - grid width) / 3. For example, on a
		// 1080 screen with dip2px returning 18 and a grid width of 30, that is (1080 - 18 - 30) /
		// 3 = 344.
		view.getLayoutParams().height = (windWith - DpOrPx.dip2px(context, 6) - mGrdviewWith) / 3;
		view.getLayoutParams().width = (windWith - DpOrPx.dip2px(context, 6) - mGrdviewWith) / 3;
	}
	
	public void setOnCameraListener(OnCameraListener cameraListener){
		mOncameraListener = cameraListener;
	}
	
	/**
	 * Called when the camera cell at position 0 is tapped.
	 */
	public interface OnCameraListener{
		void OnCamera();
	}
}
