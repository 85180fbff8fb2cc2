/*
 * Shows the device's JPEG and PNG images in a grid, newest first, and lets the user pick them
 * through MutualAlbumAdapter or take a new photo. onCreate builds the views. Only when external
 * storage is mounted does it create the adapter and start GetPhotoRunnable on a worker thread.
 * That runnable queries MediaStore and hands the path list to mHandler, which refills mImgs on the
 * UI thread and refreshes the grid and the count label. Camera and picker results come back
 * through onActivityResult, and both the finish button and a picked image end the activity with
 * result code 65533.
 */
package com.eldeza.activitys.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.hbguard.R;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.view.CusDlActionbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册界面
 */
public class MutualAlbumActivity extends Activity implements CusDlActionbar.OnDlActionBarListener {

	private Context mContext = null;
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread.
	 * GetPhotoRunnable posts HeaderAlbumActivity.DATA_LOADED here after the scan finishes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 图片扫描完成后更新ui
			if (msg.what == HeaderAlbumActivity.DATA_LOADED && mAdapter != null) {
				mImgs.clear();
				mImgs.addAll((List<String>) msg.obj);
				// dataToView reverses the list before the count label is set; with 12 paths the
				// label reads 12张.
				dataToView();
				// 显示数量
				id_dir_count.setText(new StringBuilder(String.valueOf(mImgs.size())).append("张").toString());
			}
		};
	};

	private GridView mGridView = null;
	private MutualAlbumAdapter mAdapter = null;
	/**
	 * Path the camera is told to write to; set in OnCamera and read back in onActivityResult once
	 * the capture succeeds.
	 */
	private String imageFilePath = null;
	/**
	 * Passed to the adapter through setImageData, so the handler clears and refills this same list
	 * instead of assigning a new one.
	 */
	private List<String> mImgs = new ArrayList<String>();
	private TextView id_dir_count;
	private ToastUtil mToast;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_activity);
		mContext = this;

		// 初始化布局控件
		initView();

		// Returning here leaves mAdapter null and starts no scan, so the handler's mAdapter check
		// ignores any message.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "当前储存卡不可用!", Toast.LENGTH_SHORT).show();
			return;
		}

		// 设置适配器
		initAdapter();
		// 显示图片集合
		initDatas();
	}

	/**
	 * The query sorts by DATE_MODIFIED ascending, so reversing puts the newest first: [old, mid,
	 * new] becomes [new, mid, old]. A second call would undo the order, so it runs once per load.
	 */
	protected void dataToView() {
		/** 把图片集合反转一下,使最新的图片显示在最上面 */
		Collections.reverse(mImgs);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		mToast = new ToastUtil();
		mGridView = (GridView) findViewById(R.id.photo_xiangce_gridview);
		CusDlActionbar album_relatlayou1 = (CusDlActionbar) findViewById(R.id.album_relatlayou1);
		album_relatlayou1.setTitle("相册").setRightTextBtn("完成").setOnDlActionBarListener(MutualAlbumActivity.this);
		id_dir_count = (TextView) findViewById(R.id.id_dir_count);
	}

	/** 给GridView设置适配器 */
	private void initAdapter() {
		mAdapter = new MutualAlbumAdapter(this, mGridView.getVerticalScrollbarWidth(), mToast);
		// 给GridView设置数据上
		mAdapter.setImageData(mImgs);
		mGridView.setAdapter(mAdapter);
		// 点击进入照相机回调拍照方法
		mAdapter.setOnCameraListener(new MutualAlbumAdapter.OnCameraListener() {

			@Override
			public void OnCamera() {
				Intent intent = new Intent();
				// 指定开启系统相机的Action
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

				imageFilePath = DeUtils.getCameraName();
				File out = new File(imageFilePath);
				Uri uri = Uri.fromFile(out);

				// 设置系统相机拍摄照片完成后图片文件的存放地址
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				// Request code 65535 is the value onActivityResult matches to recognise a camera
				// return.
				startActivityForResult(intent, 65535);
			}

		});

	}

	/** 选择或拍照结果返回 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照返回
		if (requestCode == 65535 && resultCode == RESULT_OK) {
			mToast.displayToast("照相机返回成功", getApplicationContext());

			if (imageFilePath != null) {

				// A successful capture is forwarded to CameraDeatilActivity with the file path and
				// type "mutual"; its answer comes back into this method under request code 0.
				Intent intent = new Intent(this, CameraDeatilActivity.class);
				intent.putExtra("url", imageFilePath);
				intent.putExtra("type", "mutual");
				startActivityForResult(intent, 0);

			}
		} else
		// 列表图库选择图片返回的选择图库地址
		if (resultCode == 52428) {
			// 返回的数据
			String path = data.getStringExtra("path");
			// This branch tests only resultCode, so any child returning 52428 lands here; the
			// picked path joins the adapter's static selection list before the activity finishes
			// with code 65533.
			MutualAlbumAdapter.mSeletedImg.add(path);

			Intent intent = new Intent(this, DynamicRelease.class);
			setResult(65533, intent);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * 利用ContentProvider扫描手机中的准备图片
	 */
	private void initDatas() {

		GetPhotoRunnable mGetPhoto = new GetPhotoRunnable();
		Thread mThread = new Thread(mGetPhoto);
		mThread.start();
	}

	@Override
	protected void onDestroy() {
		// Drops a scan result still queued; one sent later is ignored because mAdapter is null
		// from here on.
		mHandler.removeMessages(HeaderAlbumActivity.DATA_LOADED);
		mImgs.clear();
		mGridView = null;
		mAdapter = null;
		mContext = null;
		mToast = null;

		id_dir_count = null;
		super.onDestroy();
	}

	/** 加载图片数据库的Runnable */
	private class GetPhotoRunnable implements Runnable {

		/**
		 * Builds a local list on the worker thread and passes it through the handler, leaving
		 * mImgs to the UI thread; rows whose DATA path is null are skipped.
		 */
		public void run() {
			Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = MutualAlbumActivity.this.getContentResolver();
			// 只查询jpeg和png的图片
			Cursor cursor = cr.query(mImgUri, null, MediaStore.Images.Media.MIME_TYPE + " = ?" + " or "
					+ MediaStore.Images.Media.MIME_TYPE + " = ?", new String[] { "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED);
			// 先收集到新的列表,在UI线程替换mImgs
			List<String> imgs = new ArrayList<String>();
			while (cursor.moveToNext()) {

				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				if (path != null) {
					imgs.add(path);
				}
			}

			cursor.close();
			// 更新ui
			mHandler.sendMessage(mHandler.obtainMessage(HeaderAlbumActivity.DATA_LOADED, imgs));
		}

	}

	@Override
	public void rightTextBtn() {
		// 填充提交按钮的动作
		if (mAdapter != null) {
			// Lets the adapter commit its selection before the result is set and the activity
			// closes.
			mAdapter.submitImg();
		}
		Intent intent = new Intent(this, DynamicRelease.class);
		setResult(65533, intent);
		finish();

	}

	@Override
	public void rightImageBtn() {

	}

	@Override
	public void leftBtn() {
		finish();

	}
}
