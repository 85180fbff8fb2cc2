// Stand-in for the fir.im crash-report SDK (im.fir.sdk), which no registry serves.
// It writes each uncaught exception to <files>/fir/crash-<time>.log and hands it on.
package im.fir.sdk;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class FIR {

	private static boolean installed;

	public static synchronized void init(Context context) {
		if (installed) {
			return;
		}
		installed = true;
		final File dir = new File(context.getApplicationContext().getFilesDir(), "fir");
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				try {
					dir.mkdirs();
					PrintWriter out = new PrintWriter(new FileWriter(
							new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
					out.println("thread: " + thread.getName());
					out.println("device: " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
					error.printStackTrace(out);
					out.close();
				} catch (Exception ignored) {
					// the report is best effort; the crash goes on to the previous handler
				}
				if (previous != null) {
					previous.uncaughtException(thread, error);
				}
			}
		});
	}
}
