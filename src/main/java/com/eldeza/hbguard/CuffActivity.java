/*
 * Downloads a firmware file named by the "path" intent extra from an FTP server and flashes it to
 * the paired band through the DFU service. Tapping the update button disables it and calls hanyu.
 * Its worker thread connects and logs in with the shared ftpClient, then runs MyTask. MyTask saves
 * the matching remote file under hbguard/ota on external storage. In onPostExecute it starts
 * DfuService with the device address and name stored in the "device" preferences.
 * mDfuProgressListener turns DFU events into progress bar and status text updates; completion
 * deletes the downloaded file and an error re-enables the button.
 */
package com.eldeza.hbguard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldeza.hbguard.dfu.DfuService;
import com.eldeza.view.ProgressWheel;
import com.eldeza.view.UserBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * 手环升级的界面
 *
 */
public class CuffActivity extends Activity implements View.OnClickListener {

	private TextView mStatusTextView, mUpdate;
	/**
	 * path is the firmware file name; it must equal the remote name exactly to be downloaded, and
	 * it is reused to build the local file path.
	 */
	private String deviceName,path="";;
	private SharedPreferences preferences;
	private String device;
	private String mFilePath;
	private ProgressBar mProgressBar;
	private UserBar userBar;
	private FTPClient ftpClient = null;
	private int reply = 0;
	private LinearLayout llPro;
	private ProgressWheel pro;
	private MyTask myTask;
	/**
	 * Set only when a matching file is downloaded, and deleted in onDfuCompleted.
	 */
	File localFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuff);
		// For example, a path of fw.zip with external storage at /storage/emulated/0 gives a local
		// file of /storage/emulated/0/hbguard/ota/fw.zip.
		path=getIntent().getStringExtra("path");
		init();
		initView();
	}
	private void init() {
		preferences = getSharedPreferences("device", Activity.MODE_PRIVATE);
		deviceName = preferences.getString("dndevicename", "");
		device = preferences.getString("deviceadr", "");
		// Progress broadcasts from the DFU service reach mDfuProgressListener only after this
		// registration; onResume registers it again.
		DfuServiceListenerHelper.registerProgressListener(this,
				mDfuProgressListener);
		// One client is shared by the hanyu thread and MyTask, so the connection opened in hanyu
		// is the one MyTask downloads through.
		ftpClient = new FTPClient();
	}
	private void initView() {
		userBar = (UserBar) findViewById(R.id.cuff_bar);
		userBar.SetTitleBar();// 设置普通标题栏
		userBar.SetUserTitle("手环升级");
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mStatusTextView = (TextView) findViewById(R.id.statusTextView);
		llPro = (LinearLayout) findViewById(R.id.ll_pro);
		mUpdate = (TextView) findViewById(R.id.tv_cuffUpdata);
		pro=(ProgressWheel)findViewById(R.id.cuff_pro);
		llPro.setVisibility(View.GONE);
		mUpdate.setOnClickListener(this);
		userBar.UserBackOnClieck(new UserBar.UserOnClieck() {
			@Override
			public void onclick() {
				finish();
			}
		});

	}

	
	public void hanyu() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 连接FTP服务器; the host and port are settings (system properties), the firmware server by default
					ftpClient.connect(System.getProperty("hbguard.ftp.host", "203.0.113.10"),
							Integer.getInteger("hbguard.ftp.port", 21));
					// 如果采用默认端口，可以使用ftp.connect(url)的方式直接连接FTP服务器
					reply = ftpClient.getReplyCode();
					// isPositiveCompletion accepts only 2xx codes: a 220 greeting passes, while a
					// 421 makes the code disconnect and end the process.
					if (!FTPReply.isPositiveCompletion(reply)) {
						ftpClient.disconnect();
						Log.i("ftpconn", "FTP server refused connection."
								+ reply);
						System.exit(1);
					}
					ftpClient.login("FTP_USER", "FTP_PASSWORD");// 登录
					// MyTask is started only after connect and login have returned without an
					// exception on this thread.
					myTask = new MyTask();
					myTask.execute();
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	

	}
	public class MyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				ftpClient.changeWorkingDirectory("hbguard/OTA/");// 转移到FTP服务器目录
				// 下载到手机显示的目录
				ftpClient.enterLocalPassiveMode();
				// Binary type keeps the firmware bytes unchanged, whereas ASCII mode could rewrite
				// line endings.
				ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);// 设置传输文件的类型为二进制类型
				FTPFile[] files = ftpClient.listFiles();// 循环判断文件是否存在，如果存在则下载其文件夹目录下的内容
			File File=new File(getSdCardPath()+"/hbguard/ota");
			if(!File.exists()){
				File.mkdirs();
			}
				for (FTPFile file : files) {
					// If no listed name equals path, nothing is written and localFile keeps its
					// previous value; onPostExecute still runs.
					if (file.getName().equals(path)) {// 如果文件存在的话
						localFile = new File(getSdCardPath() + "/hbguard/ota/" + path);// 将传过来的文件的名称当做参数传递过来
						Log.i("localFile", "localFile");
						OutputStream outputStream = new FileOutputStream(localFile);// 将下载出来的文件的写入创建的文件中
						Log.i("outputStream", "outputStream");
						ftpClient.retrieveFile(file.getName(), outputStream);// 真正的下载
						Log.i("localFilepath", path);
						outputStream.close();
						// 关闭ftp连接
						ftpClient.logout();
						ftpClient.disconnect();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
  
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Address and name come from the preferences read in init; keep bond false asks the
			// library not to keep the bond after the update.
			final DfuServiceInitiator starter = new DfuServiceInitiator(device)
					.setDeviceName(deviceName).setKeepBond(false);
			mFilePath = getSdCardPath() + "/hbguard/ota/" + path;
			pro.setVisibility(View.GONE);
		Uri uri=Uri.parse(mFilePath);
		   // The firmware is passed as a file path with a null Uri.
		   starter.setZip(null, mFilePath);
			// After start, progress is reported only through mDfuProgressListener.
			starter.start(CuffActivity.this, DfuService.class);
		}
	}
	protected void getNmae() {
	}

	private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
		@Override
		public void onDeviceConnecting(final String deviceAddress) {
			// The progress area hidden in initView is shown on the first DFU event.
			llPro.setVisibility(View.VISIBLE);
			mProgressBar.setIndeterminate(true);
			mStatusTextView.setText(R.string.dfu_status_connecting);
		}

		@Override
		public void onDeviceConnected(final String deviceAddress) {

		}

		@Override
		public void onDfuProcessStarting(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			mStatusTextView.setText(R.string.dfu_status_starting);
		}

		@Override
		public void onDfuProcessStarted(final String deviceAddress) {

		}

		@Override
		public void onEnablingDfuMode(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			mStatusTextView.setText(R.string.dfu_status_switching_to_dfu);
		}

		@Override
		public void onProgressChanged(final String deviceAddress,
				final int percent, final float speed,
				final float avgSpeed, final int currentPart, final int partsTotal) {
			mProgressBar.setIndeterminate(false);
			mProgressBar.setProgress(percent);
			mStatusTextView
					.setText(getString(R.string.dfu_uploading_percentage,
							percent));
			// The status text is overwritten here. With partsTotal 2 and currentPart 1 it shows
			// the part counter, otherwise the plain uploading text, so the percentage appears only
			// on the progress bar.
			if (partsTotal > 1)
				mStatusTextView.setText(getString(
						R.string.dfu_status_uploading_part, currentPart,
						partsTotal));
			else
				mStatusTextView.setText(R.string.dfu_status_uploading);
		}

		@Override
		public void onFirmwareValidating(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			mStatusTextView.setText(R.string.dfu_status_validating);
		}

		@Override
		public void onDeviceDisconnecting(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			mStatusTextView.setText(R.string.dfu_status_disconnecting);
		}

		@Override
		public void onDfuCompleted(final String deviceAddress) {
			mStatusTextView.setText(R.string.dfu_status_completed);
			mProgressBar.setVisibility(View.GONE);
			// After success the button stays unclickable and grey, so the update cannot be rerun
			// from this screen.
			mUpdate.setClickable(false);
			mUpdate.setBackgroundColor(Color.GRAY);
			localFile.delete();
		}

		@Override
		public void onDfuAborted(final String deviceAddress) {
			mStatusTextView.setText(R.string.dfu_status_aborted);
		}

		@Override
		public void onError(final String deviceAddress, final int error,
				final int errorType, final String message) {
			mStatusTextView.setText("升级异常");
			// An error is the only event that re-enables the button disabled in onClick, letting
			// the user retry.
			mUpdate.setClickable(true);
		}

		@Override
		public void onDeviceDisconnected(final String deviceAddress) {

		}
	};

	/**
	 * 获取sd卡路径
	 * @return
	 */
	public static String getSdCardPath() {
		String sdpath;
		// Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise it
		// returns a fixed text, not a directory.
		if (ExistSDCard()) {
			sdpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			sdpath = "不适用";
		}
		return sdpath;
	}

	private static boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		DfuServiceListenerHelper.registerProgressListener(this,
				mDfuProgressListener);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cuffUpdata:
			// Disabled first so a second tap cannot start another download while one is running.
			mUpdate.setClickable(false);
			hanyu();
			// The wheel shown here is hidden in onPostExecute.
			pro.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
