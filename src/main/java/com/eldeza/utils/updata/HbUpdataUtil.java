/*
 * Checks a server for a newer app version, asks the user through an update dialog, downloads the
 * APK on a background thread and opens the system installer. checkUpdate sends a Volley GET and
 * posts the response to mGetVersionHandler. That handler parses it with Gson, stores the version
 * code, path and name in fields, and shows the dialog when isUpdate finds the server code higher.
 * Choosing upgrade starts downloadAPK, whose worker thread reports progress, completion or failure
 * through mUpdateProgressHandler. apkFile builds its path from mSavePath and mVersion_name, so
 * both must be set before install runs.
 */
package com.eldeza.utils.updata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.MyApplication;
import com.eldeza.model.hbupdata.HbupdataInfo;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.CustomDiaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class HbUpdataUtil
{

	/**
	 * Percent written by the download thread and read by the progress handler each time it gets
	 * DOWNLOADING.
	 */
	private int mProgress;

	private static final int DOWNLOADING = 1; //表示正在下载
	private static final int DOWNLOAD_FINISH = 2; //表示下载完成
	private static final int DOWNLOAD_FAILED = 3; //表示下载失败
	private String mSavePath;//保存路径
	/**
	 * Set by the dialog's no-update button and checked before every read of the download loop;
	 * nothing in this class sets it back to false.
	 */
	private boolean mIsCancel = false;//是否取消更新

	/**
	 * Stays 1 until a server response with resultcode "1" overwrites it; isUpdate compares it with
	 * the installed versionCode.
	 */
	private int mVersion_code = 1;
	private String mVersion_name = null;//版本名
	private String mVersion_path = null;//版本路径
	private Context mContext = null;
	private ToastUtil mToast = null;

	private CustomDiaLog updata = null;

	public HbUpdataUtil (Context context)
	{
		mContext = context  ;
		mToast = new ToastUtil();
		 // One dialog per instance; its two buttons call back into the listener set below.
		 updata = new CustomDiaLog(mContext,null, CustomDiaLog.CUSTOM_DIALOG_UPDATA);
		updata.setOnUpdatalistener(new CustomDiaLog.OnUpdataListener()
		{
			@Override
			public void onUpdatalis_up ()
			{
				//版本升级
				showDownloadDialog();
			}

			@Override
			public void onUpdatalis_no ()
			{
				//不升级
				mIsCancel =true;
				// An in-flight download sees the flag on its next pass and leaves the loop without
				// sending DOWNLOAD_FINISH, so no install follows.
				updata.dismiss();
			}
		});
	}
	/**
	 * 检查是否更新版本
	 */

	public void checkUpdate(){
		// Volley delivers the response on the main thread, and the raw JSON string is passed on to
		// mGetVersionHandler as msg.obj.
		StringRequest HbUpdata = new StringRequest(Request.Method.GET, UrlApi.versionUpdata,  new Response.Listener<String>()
		{
			@Override
			public void onResponse (String response)
			{
				Log.i("dldl",response);
				Message msg = Message.obtain();
				msg.obj = response;
				mGetVersionHandler.sendMessage(msg);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse (VolleyError error)
			{
				// Errors are only logged, so a failed check shows nothing to the user.
				Log.i("hbupdata",error.toString());
			}
		});
		HbUpdata.setTag("hbUpdataRequest");
		// 4000 ms timeout, 0 retries and a backoff multiplier of 0 give a single attempt.
		HbUpdata.setRetryPolicy(new DefaultRetryPolicy(4000,0,0));
		MyApplication.getHttpQueues().add(HbUpdata);
	}


	/**
	 * 判断是否需要更新
	 * @return 服务器版本号大于本地版本号时为true
	 */
	public boolean isUpdate(){
		int localVersion = 0;
		/*获取当前版本号*/
		try
		{
			// Reads the versionCode of a fixed package name rather than mContext's package; if
			// that package is not installed, the method returns false.
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.eldeza.hbguard", 0);
			localVersion =packageInfo.versionCode;
			Log.i("hbupdata","localVersion"+ localVersion);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		// Example: server app_code 5 against installed 4 gives true; equal codes give false.
		if(mVersion_code > localVersion){

			return true;
		}else{
			return false;
		}

	}
	/**
	 * 显示软件更新对话框
	 */
	public void showNoticeDialog(){
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only warns; the dialog is shown on mobile data as well.
		if(!mWifi.isConnected()){
			mToast.displayToast("检测到您在非WIFI环境下,请注意流量使用", mContext);
		}
		updata.show();

	}
	/**
	 * 显示下载进度并开始下载
	 */
	protected void showDownloadDialog(){
		// Puts the dialog in progress mode before the thread starts, so the first DOWNLOADING
		// message finds the bar visible.
		updata.loadProgBar();
		//下载文件
		downloadAPK();

	}
	/**
	 * 下载apk文件
	 */
	private void downloadAPK(){
		//启动新线程下载软件
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					//判断SD卡是否已挂载
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

						/*创建目录*/
						String sdpath = DeUtils.getApkFileName();
						File file = new File(sdpath);
						if(!file.exists())
						{
							// mkdir creates only the last path segment; its parent directories
							// must already exist.
							file.mkdir();
						}
						//获得存储卡的路径
						mSavePath = sdpath;
						URL url = new URL(mVersion_path);
						//创建连接
						HttpURLConnection conn =(HttpURLConnection)url.openConnection();
						Log.i("dldl",mVersion_path)				;
						conn.connect();
						//获取文件大小
						InputStream is = conn.getInputStream();
						int length = conn.getContentLength();
						//创建apk文件
						File file1 = apkFile();
						FileOutputStream fos = new FileOutputStream(file1);
						int count = 0;
						byte buf[] = new byte[1024];
						//写入到文件中
						do{
							if(mIsCancel){
								break;
							}
							Log.i("dldl","123");
							int numread = is.read(buf);
							// Example: 1024 of 512000 bytes read gives 1024/512000*100 = 0.2, cast
							// to 0 percent.
							count += numread;
							//获取当前的下载总进度 显示到进度条中
							mProgress= (int) (((float) count / length) * 100);
							//更新进度
							mUpdateProgressHandler.sendEmptyMessage(DOWNLOADING);
							// A negative read means end of stream; FINISH is queued after that
							// pass's DOWNLOADING, so the handler updates the bar and then
							// installs.
							if(numread < 0){
								//下载完成
								mUpdateProgressHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							}
							//写入文件
							fos.write(buf, 0, numread);
						}while(true);//点击取消，停止下载
						fos.close();
						is.close();

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a bad URL or a network error, ends the thread and
					// shows the failure toast through the handler.
					mUpdateProgressHandler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			}
		}).start();
	}
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so HbUpdataUtil must
	 * be created on a thread with a Looper, normally the main one.
	 */
	private  Handler mGetVersionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//解析版本信息
			String  jsonObject = (String) msg.obj;

			Gson gson = new Gson();
			HbupdataInfo datas = gson.fromJson(jsonObject,HbupdataInfo.class);
			String resultcode = datas.resultcode;
			// Any resultcode other than "1" is ignored and no dialog appears.
			if(resultcode.equals("1")){
				mVersion_code = datas.versions.app_code ;
				mVersion_path = datas.versions.app_path;
				mVersion_name = datas.versions.app_name;
				if(isUpdate()){
					// Must run before showNoticeDialog, because the dialog copies vertionsName
					// into its view in onCreate on first show.
					updata.setVertions("检测到新版本"+mVersion_name);
					showNoticeDialog();
				}
			}
		};
	};
	private Handler mUpdateProgressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				//更新程序
				Log.i("dldl",mProgress+"");
				updata.updataProgBar(mProgress);
				break;
			case DOWNLOAD_FINISH:
				//安装文件
				updata.dismiss();
				installAPK();
				break;
			case DOWNLOAD_FAILED:
				//下载失败
				updata.dismiss();
				mToast.displayToast("下载失败，请稍后重试", mContext);
				break;
			default:
				break;
			}
		};
	};

	protected void installAPK() {
		File file = apkFile();
		// The installer opens only if the file exists and its package name and signatures match
		// the installed package; otherwise nothing happens after the dialog closes.
		if(file.exists() && hasInstalledSignature(file)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse("file://"+file.toString());
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// The app's own process is killed right after the installer activity is started.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private File apkFile() {
		// getName drops any directory part of mVersion_name, so "a/b" becomes "b.apk" inside
		// mSavePath.
		return new File(mSavePath, new File(mVersion_name + ".apk").getName());
	}

	private boolean hasInstalledSignature(File apk) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo installed = pm.getPackageInfo("com.eldeza.hbguard", PackageManager.GET_SIGNATURES);
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || installed.signatures == null) {
				return false;
			}
			// Arrays.equals compares the two Signature arrays element by element and in order.
			return "com.eldeza.hbguard".equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

}
