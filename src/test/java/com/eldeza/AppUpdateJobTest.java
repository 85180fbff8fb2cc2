package com.eldeza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.eldeza.hbguard.R;
import com.eldeza.utils.DeUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.Accounts;

/** The update check offers a newer version, downloads it and opens the installer. */
public class AppUpdateJobTest extends ShellTestBase {

	@After
	public void sameVersionAgain() {
		Accounts.appCode = 1;
		Accounts.appName = "1.0";
		Accounts.apk = new byte[0];
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Code 2 is higher than the 1 the server reports otherwise, so the app sees a newer
		// version.
		Accounts.appCode = 2;
		Accounts.appName = "2.0";
		Accounts.apk = "stand-in installer 2.0".getBytes("UTF-8");
		// the device's package manager: what it reads from the downloaded archive and the installed app
		Signature signature = new Signature("0102030405");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed package and the archive at the download path are given the same signature,
		// so any signature comparison the app makes on them finds a match.
		shadowOf(pm).getInternalMutablePackageInfo("com.eldeza.hbguard").signatures = new Signature[] { signature };
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.eldeza.hbguard";
		archive.signatures = new Signature[] { signature };
		// The expected download is the app's apk folder plus the version name and ".apk", here
		// 2.0.apk.
		File apk = new File(DeUtils.getApkFileName(), "2.0.apk");
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

		TabActivity tab = openShell("13800001201", "secret1201");
		// The dialog appears only after the shell's update request returns, so the test polls for
		// it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本2.0", ((android.widget.TextView) dialog.findViewById(R.id.updata_vertions_text)).getText().toString());
		dialog.findViewById(R.id.updata_updata).performClick();

		// The installer must be started from the tab screen, with the downloaded file as its data.
		Intent install = started(tab);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file on disk must hold exactly the bytes the server served, so the download
		// completed.
		assertArrayEquals(Accounts.apk, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionOffersNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AtomicBoolean checked = new AtomicBoolean();
		// Nothing visible shows that the check ran, so a Volley listener flags when the request
		// tagged hbUpdataRequest finishes, whether it succeeded or failed.
		MyApplication.getHttpQueues().addRequestFinishedListener(request -> {
			if ("hbUpdataRequest".equals(request.getTag())) {
				checked.set(true);
			}
		});
		openShell("13800001202", "secret1202");
		waitFor(checked::get);
		// One more looper pass with an always-true condition runs any response handling posted
		// after the finish, before the test asserts that no dialog appeared.
		waitFor(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(checked.get());
	}
}
