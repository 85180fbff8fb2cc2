/*
 * Replaces the process's default uncaught-exception handler. On a crash it writes a text file with
 * a timestamp, app and device details and the stack trace to a log folder on external storage, and
 * uploads the file through the Qiniu UploadManager if a token has been set. It then passes the
 * crash to the previous handler or kills the process. init must run before crashes are caught.
 * uploadPendingLogs resends every .txt file left in the folder, and UploadCallback deletes a file
 * only after its upload reports success.
 */
package cn.udesk.saas.sdk.crashlog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * <code>CrashHandler</code>会将日志信息保存到txt文件中，并上传到云空间
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Resolved once when the class loads, so the path reflects the external storage location at
	 * that time.
	 */
	private static final String logDir = Environment.getExternalStorageDirectory().getPath() + "/UDesk/log/";
	private static CrashHandler instance = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * While this is empty, handleException writes the log but skips the upload.
	 */
	private String uploadToken = "";
	/**
	 * Created lazily and shared by every upload, so its map holds every file sent through this
	 * handler.
	 */
	private UploadCallback completionHandler = null;
	private UpProgressHandler progressHandler = new UpProgressHandler() {
		@Override
		public void progress(String key, double percent) {
		}
	};

	private CrashHandler() {
	}

	public void setUploadToken(String token) {
		uploadToken = token;
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Keeps the previous handler for chaining and stores the application context, which outlives
	 * any activity passed in.
	 */
	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = context.getApplicationContext();
	}


	@Override
	public synchronized void uncaughtException(Thread thread, Throwable ex) {
		// If handleException returns false (only for a null throwable) and a previous handler
		// exists, that handler gets the crash at once. In every other case the thread sleeps one
		// second, then hands the crash to the previous handler, or, if there is none, kills the
		// process and exits with status 10.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		}
	}

	private boolean handleException(Throwable ex) {
		boolean error = false;
		if (ex == null) {
			return false;
		}
		File file;
		file = writeCrashLog(ex);
		// writeCrashLog returns null only when external storage is not mounted; otherwise it
		// returns the file even if writing failed.
		if (file != null && !TextUtils.isEmpty(uploadToken)) {
			uploadFile(file);
		}
		ex.printStackTrace();
		error = true;
		return error;
	}

	private File writeCrashLog(Throwable ex) {
		File file = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.w("CrashHandler", "sdcard unmounted,skip dump exception");
			return null;
		}
		File dir = new File(logDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named logDir + "android_udesk" + <millis> + ".txt"; the name and the
		// timestamp line come from separate clock reads.
		long current = System.currentTimeMillis();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
		String fileName = logDir + "android_udesk" + System.currentTimeMillis() + ".txt";
		file = new File(fileName);

		try {
			// Writes the timestamp line, then the device block, a blank line and the stack trace;
			// FileWriter replaces any file with the same name.
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			pw.println(time);
			writeDeviceInfo(pw);
			pw.println();
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "dump crash info failed");
		}
		return file;
	}

	/**
	 * Writes one labelled line each for the app version (name_code), OS release_SDK level,
	 * manufacturer, model and CPU ABI. It throws if the package info cannot be found, and
	 * writeCrashLog catches that.
	 */
	private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		pw.print("App Version: ");
		pw.print(pi.versionName);
		pw.print('_');
		pw.println(pi.versionCode);
		pw.print("OS Version: ");
		pw.print(Build.VERSION.RELEASE);
		pw.print("_");
		pw.println(Build.VERSION.SDK_INT);
		pw.print("Vendor: ");
		pw.println(Build.MANUFACTURER);
		pw.print("Model: ");
		pw.println(Build.MODEL);
		pw.print("CPU ABI: ");
		pw.println(Build.CPU_ABI);
	}

	/**
	 * 将文件上传到七牛
	 */
	public void uploadPendingLogs() {
		String[] logFiles = listLogFiles();
		if (logFiles != null && logFiles.length > 0) {
			// A TreeSet orders names lexicographically and drops duplicates, so files are sent in
			// name order, which is creation order while the millisecond parts have the same number
			// of digits.
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(logFiles));
			for (String fileName : sortedFiles) {
				File file = new File(logDir, fileName);
				uploadFile(file);
			}
		}
	}

	/**
	 * 获取日志文件名列表。
	 */
	private String[] listLogFiles() {
		File dir = new File(logDir);
		// dir.list returns null if the folder does not exist or cannot be read, and
		// uploadPendingLogs checks for that.
		return dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".txt");
			}
		});
	}
	/**
	 * 上传日志文件
	 */
	private void uploadFile(File file) {
		if (file == null || TextUtils.isEmpty(file.getPath())) {
			return;
		}
		String fileName = file.getName();

		if (completionHandler==null){
			completionHandler = new UploadCallback();
		}

		// Registered before put so the callback can find the file by its key. The key is the bare
		// file name, so a later file with the same name replaces the earlier entry.
		completionHandler.addPendingFile(fileName, file);
		// A new UploadManager per file; put uploads under the file name as key and reports the
		// result through completionHandler.
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(file.getPath(), fileName, uploadToken, completionHandler, new UploadOptions(null, null, false,

				progressHandler, null));
	}

	/**
	 * 上传回调，上传成功后删除对应的日志文件，失败时保留
	 */
	class UploadCallback implements UpCompletionHandler{
		private Map pendingFiles = new HashMap();
		public void addPendingFile(String fileName, File file) {
			pendingFiles.put(fileName, file);
		}
		@Override
		public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
			// A failed or missing response leaves the file on disk, where a later
			// uploadPendingLogs picks it up again.
			File file = (File) pendingFiles.get(key);
			if (file != null && respInfo != null && respInfo.isOK()) {
				file.delete();
			}
		}
	}
}
