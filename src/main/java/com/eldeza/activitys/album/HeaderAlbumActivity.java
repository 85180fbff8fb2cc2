/*
 * Lets the user pick a gallery image or take a photo, crops it to a square and returns the bitmap
 * to the caller. onCreate builds the grid adapter and starts GetPhotoRunnable. That runnable
 * queries MediaStore for JPEG and PNG paths on a worker thread and posts them to mHandler, which
 * copies them into mImgs, reverses them and refreshes the grid. The adapter's camera callback
 * shoots into a new file, which is previewed in CameraDeatilActivity. The path it returns, like an
 * image tapped in the grid, goes to toCameraCrop. The crop is decoded from the uri field and
 * returned with result code TOUXIANG.
 */
package com.eldeza.activitys.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeza.TabActivity;
import com.eldeza.adapter.HeaderAlbumAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.view.CusDlActionbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeaderAlbumActivity extends Activity implements CusDlActionbar.OnDlActionBarListener {
	private ToastUtil mToast=null;
	private Context mContext=null;
	/**
	 * DATA_LOADED is the handler message. CAMERA_DEATIL_HEADER_REQUEST and
	 * CAMERA_DEATIL_MUTUAL_REQUEST come back from CameraDeatilActivity as result codes, so
	 * onActivityResult tests resultCode for them.
	 */
	public static final int DATA_LOADED=0xfffe;
	public static final int CAMERA_INTENT_REQUEST=0xffff;
	public static final int CAMERA_DEATIL_HEADER_REQUEST=0xbbbb;
	public static final int CAMERA_DEATIL_MUTUAL_REQUEST=0xcccc;
	public static final int TOUXIANG=0x7;
	public static final int SUBMIT=0xfffd;
	private static final int CROP_REQUEST_CODE = 0xfffc;
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// The mAdapter check drops data that arrives after onDestroy has nulled it. Clearing
			// and refilling mImgs happen together on the main thread.
			if(msg.what==DATA_LOADED&&mAdapter!=null){
				mImgs.clear();
				mImgs.addAll((List<String>)msg.obj);
				dataToView();
				id_dir_count.setText(mImgs.size()+"张");
			}
		};
	};
	private GridView mGridView=null;
	private TextView id_dir_count=null;
	private HeaderAlbumAdapter mAdapter=null;
	private String imageFilePath=null;
	private List<String> mImgs=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_activity);
		mContext=this;
		initView();
		// Without mounted external storage only a toast shows, and no adapter or photo scan is
		// started.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "当前储存卡不可用!", 0).show();
		}else{
			initAdapter();
			initDatas();
		}
			
	}
	protected void dataToView() {
		// The query sorts by DATE_MODIFIED ascending, so reversing puts the newest first: a(1),
		// b(2), c(3) becomes c, b, a.
		Collections.reverse(mImgs);
		mAdapter.notifyDataSetChanged();
	}
	private void initView() {
		mToast=new ToastUtil();
		mGridView=(GridView)findViewById(R.id.photo_xiangce_gridview);
		CusDlActionbar cus=(CusDlActionbar)findViewById(R.id.album_relatlayou1);
		cus.setTitle("相册")
			.setRightAllGone()
			.setOnDlActionBarListener(this);
		id_dir_count=(TextView)findViewById(R.id.id_dir_count);
	}

	private void initAdapter() {
		mAdapter = new HeaderAlbumAdapter(mContext, mGridView.getVerticalScrollbarWidth(),mToast);
		mAdapter.setImageData(mImgs);
		mGridView.setAdapter(mAdapter);
		mAdapter.setOnCameraListener(new HeaderAlbumAdapter.OnCameraListener() {
			
			@Override
			public void OnCamera() {
				Intent camIntent=new Intent();
				camIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// The target path is kept in a field because the camera writes to the EXTRA_OUTPUT
				// file, and onActivityResult needs that path afterwards.
				imageFilePath=DeUtils.getCameraName();
				File out=new File(imageFilePath);
				Uri uri = Uri.fromFile(out);
				camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(camIntent, CAMERA_INTENT_REQUEST);
			}
		});
		mAdapter.setOnCameraCrop(new HeaderAlbumAdapter.OnCameraCrop() {
			
			@Override
			public void OnCameraCrop(String path) {	
				// Images tapped in the grid go straight to cropping, skipping the preview.
				toCameraCrop(path);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==CAMERA_INTENT_REQUEST&&resultCode==Activity.RESULT_OK){
			mToast.displayToast("照相机返回成功", getApplicationContext());
			if(imageFilePath!=null){
				Intent intent=new Intent(HeaderAlbumActivity.this,CameraDeatilActivity.class);
				intent.putExtra("url", imageFilePath);
				intent.putExtra("type", "header");
				// Request code 1 is never checked; the preview's reply is recognized by its result
				// code in the last branch.
				startActivityForResult(intent, 1);
			}
		}else if(requestCode==CROP_REQUEST_CODE&&resultCode==Activity.RESULT_OK){
			// If the crop file cannot be opened, bitmap stays null and the screen stays open.
			Bitmap bitmap=null;
			try {
				// Reads from the uri that toCameraCrop passed as EXTRA_OUTPUT.
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(bitmap!=null){
				Intent intent=new Intent(HeaderAlbumActivity.this,TabActivity.class);
				// The decoded bitmap travels in the result Intent under "bitmap", with TOUXIANG as
				// the result code.
				intent.putExtra("bitmap", bitmap);
				setResult(TOUXIANG, intent);
				finish();
			}
		}else if(resultCode==CAMERA_DEATIL_HEADER_REQUEST&&data.getStringExtra("path")!=null){
			toCameraCrop(data.getStringExtra("path"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initDatas() {
		// 线程调用
		GetPhotoRunnable mGetPhoto=new GetPhotoRunnable();
		Thread mThread=new Thread(mGetPhoto);
		mThread.start();
	}
	
	private class GetPhotoRunnable implements Runnable{
		public void run() {
			// 获取到ContentResolver对象
			Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = getContentResolver();
			// The selection matches either MIME type, and rows come back ordered by DATE_MODIFIED.
			Cursor cursor = cr.query(mImgUri, null, MediaStore.Images.Media.MIME_TYPE + " = ? or "
					+ MediaStore.Images.Media.MIME_TYPE + " = ?", new String[] { "image/jpeg",
					"image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
			// Collected on the worker thread and copied into mImgs on the main thread when
			// DATA_LOADED is handled.
			List<String> imgs=new ArrayList<String>();
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows with a null DATA column are skipped.
				if (path != null) {
					imgs.add(path);
				}
			}
			cursor.close();
			// Posts the list to mHandler, so mImgs is only ever changed on the main thread.
			mHandler.obtainMessage(DATA_LOADED, imgs).sendToTarget();
		}
	}
	@Override
	protected void onDestroy() {
		// Drops a pending DATA_LOADED; one posted later by a scan still running is ignored, as
		// mAdapter is null then.
		mHandler.removeMessages(DATA_LOADED);
		// The grid's list is emptied before the view references are dropped.
		mImgs.clear();
		mImgs.clear();
		mGridView=null;
		mAdapter=null;
		mContext=null;
		mToast=null;
		id_dir_count=null;
		super.onDestroy();
	}
	
	/**
	 * Set by toCameraCrop and read back when the crop result arrives.
	 */
	Uri uri=null;
	private void toCameraCrop(String path){
		// Each crop gets a fresh output file from DeUtils.getCameraName.
		uri = Uri.fromFile(new File(DeUtils.getCameraName()));
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        // Requests a 1:1 crop scaled to 150x150, written to a separate file's uri and also
        // returned inline.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//输出图片格式  
        // The result returns to onActivityResult under CROP_REQUEST_CODE.
        startActivityForResult(intent, CROP_REQUEST_CODE);
	}
	@Override
	public void rightImageBtn() {
	}
	@Override
	public void rightTextBtn() {
	}
	@Override
	public void leftBtn() {
		// Back closes the album without setting a result.
		finish();
	}
}
