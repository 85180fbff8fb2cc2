/*
 * Previews one image file passed in the "url" extra and hands its path back to the caller on
 * confirm. onCreate resolves a path through DeUtils.getCacheUrl on a background thread, then posts
 * to handler so loadImage runs on the main thread and passes that file to the ImageLoader.
 * Pinch-zoom is attached once the bitmap arrives. Both action-bar buttons do nothing until isok is
 * set by a finished or failed load. Confirm then returns the path with a result code chosen by the
 * "type" extra.
 */
package com.eldeza.activitys.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldeza.hbguard.R;
import com.eldeza.utils.DeUtils;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.photoview.PhotoViewAttacher;

public class CameraDeatilActivity extends Activity implements
		CusDlActionbar.OnDlActionBarListener {
	
	private ImageLoader mLoader=null;
	/**
	 * Set only in the load callbacks; it gates both the confirm and the back button of the action
	 * bar.
	 */
	private boolean isok=false;
	private View back=null;
	private View ok=null;
	private ImageView mImage=null;
	private ProgressBar prog=null;
	
	private String url=null;
	/**
	 * Filled on the worker thread. It stays null when url is null, in which case loadImage does
	 * nothing and isok never turns true.
	 */
	private String cachUrl=null;
	private String type=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_deatil);
		mLoader=ImageLoader.getInstance();
		initView();
		initGetData();
		// getCacheUrl runs off the main thread. The message is sent even when url is null, so
		// loadImage always runs once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(url!=null)
					cachUrl=DeUtils.getCacheUrl(url);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void initView() {
		mImage=(ImageView)findViewById(R.id.camera_deatil_image);
		prog=(ProgressBar)findViewById(R.id.camera_deatil_prog);
		CusDlActionbar cus=(CusDlActionbar)findViewById(R.id.relativeLayout1);
		cus.setRightTextBtn("确定")
			.setTitleGone()
			.setOnDlActionBarListener(this);
	}

	private void initGetData() {
		url=getIntent().getStringExtra("url");
		type=getIntent().getStringExtra("type");
	}

	private void loadImage() {
		if(cachUrl!=null){
			mLoader.loadImage("file:///"+cachUrl, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// A failed load also unlocks the buttons, but the progress bar stays visible
					// and no image is shown.
					isok=true;
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					prog.setVisibility(View.GONE);
					mImage.setImageBitmap(loadedImage);
					isok=true;
					// The zoom attacher wraps mImage only after the bitmap has been set.
					PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImage);
					mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		
	}

	private void cameraDiatilOk() {
		// Only "header" and "mutual" produce a result; any other type leaves the screen open.
		if(type.equals("header")){
			toIntent(MutualAlbumActivity.class,HeaderAlbumActivity.CAMERA_DEATIL_HEADER_REQUEST);
		}else if(type.equals("mutual")){
			toIntent(MutualAlbumActivity.class,HeaderAlbumActivity.CAMERA_DEATIL_MUTUAL_REQUEST);
		}
	}

	/**
	 * The request constant travels as the result code, and the path travels as the "path" extra.
	 * setResult delivers the Intent to whoever started this screen, whatever class is set on it.
	 */
	private void toIntent(Class<MutualAlbumActivity> clas, int request) {
		Intent i=new Intent(CameraDeatilActivity.this,clas);
		i.putExtra("path", cachUrl);
		setResult(request, i);
		finish();
	}

	/**
	 * Created on the main thread, so handleMessage and loadImage run there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			loadImage();
		};
	};
	@Override
	protected void onDestroy() {
		
		// Drops the pending message so loadImage cannot run after the fields below are cleared.
		handler.removeCallbacksAndMessages(null);
		mLoader=null;
		back=null;
		ok=null;
		mImage=null;
		prog=null;
		url=null;
		cachUrl=null;
		type=null;
		super.onDestroy();
	}

	@Override
	public void rightImageBtn() {
	}

	@Override
	public void rightTextBtn() {
		// Confirm works only once the load has finished or failed.
		if(isok){
			cameraDiatilOk();
		}
	}

	@Override
	public void leftBtn() {
		if(isok){
			finish();
		}
	}
}
