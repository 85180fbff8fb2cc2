/*
 * Tests the cuff's firmware update from start to finish. A fake FTP server on a free local port
 * serves a zipped package, and system properties point the app at that server. The static Accounts
 * fields name the newer version and its file. The test goes from the tabs through system setup to
 * the cuff screen, then waits for two things: the downloaded file on external storage, and a
 * started DfuService intent. It checks that intent's device address and file path. The teardown
 * stops the server and resets every piece of global state the test changed.
 */
package com.eldeza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.eldeza.hbguard.CuffActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.dfu.DfuService;

import stubs.server.Accounts;

/** The cuff's firmware update: version check, FTP download, start of the Nordic DFU service. */
public class CuffUpdateTest extends CuffTestBase {

    /**
     * Created only inside the test, so it is null in a run that fails before that point; the
     * teardown checks for this.
     */
    private FakeFtpServer ftp;

    @After
    public void stopFtp() {
        if (ftp != null) {
            ftp.stop();
        }
        // Null removes the executor override set in the test, so later tests get the default
        // executor back.
        ShadowPausedAsyncTask.overrideExecutor(null);
        System.clearProperty("hbguard.ftp.host");
        System.clearProperty("hbguard.ftp.port");
        // These fields are static and outlive the test, so they are reset to empty to keep them
        // from leaking into later tests.
        Accounts.firmwareVersion = "";
        Accounts.firmwareFile = "";
    }

    /** A firmware package as Nordic's tools make it: manifest, image and init packet. */
    private static byte[] firmwarePackage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the zip before toByteArray; closing writes the archive's
        // central directory, and reading the bytes earlier would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            // The manifest names app.bin and app.dat, the two entries written next.
            zip.write(("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}").getBytes());
            zip.putNextEntry(new ZipEntry("app.bin"));
            zip.write(new byte[4096]);
            zip.putNextEntry(new ZipEntry("app.dat"));
            zip.write(new byte[14]);
        }
        return bytes.toByteArray();
    }

    @Test
    public void downloadsTheNewerFirmwareAndHandsItToTheDfuService() throws Exception {
        byte[] firmware = firmwarePackage();
        ftp = new FakeFtpServer();
        // Port 0 lets the server pick any free port; getServerControlPort reads back the chosen
        // one only after start, which is why the port property is set after the server starts.
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/hbguard/OTA"));
        // The file name matches the value later put in Accounts.firmwareFile, under the directory
        // created just above.
        FileEntry image = new FileEntry("/hbguard/OTA/hb_3.1.0.zip");
        image.setContents(firmware);
        files.add(image);
        ftp.setFileSystem(files);
        ftp.start();
        System.setProperty("hbguard.ftp.host", "127.0.0.1");
        System.setProperty("hbguard.ftp.port", String.valueOf(ftp.getServerControlPort()));
        // 3.1.0 is above the cuff's 3.0.1, so the setup screen is expected to mark an update as
        // available.
        Accounts.firmwareVersion = "3.1.0";
        Accounts.firmwareFile = "hb_3.1.0.zip";
        // The download's AsyncTask gets a thread of its own: AsyncTask's one serial thread lives
        // for the whole test run and may still be held by a task an earlier test left running.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        TabActivity tabs = startWithCuff("13900000161"); // the cuff runs 3.0.1
        click(tabs, R.id.user_set);
        SystemSetupActivity setup = next(tabs, SystemSetupActivity.class);
        // The update marker turns visible only after the version check has finished, so the test
        // polls for it before clicking.
        waitFor(() -> setup.findViewById(R.id.iv_blueupdate).getVisibility() == View.VISIBLE);
        click(setup, R.id.rl_blueup);
        CuffActivity update = next(setup, CuffActivity.class);
        click(update, R.id.tv_cuffUpdata);

        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda below store the intent it finds.
        Intent[] dfu = new Intent[1];
        waitFor(() -> {
            // Drains the recorded service starts in order and stops at the first DfuService
            // intent; other starts are consumed and dropped, and later polls see starts that
            // arrive between polls.
            for (Intent started = shadowOf(app).getNextStartedService(); started != null && dfu[0] == null;
                    started = shadowOf(app).getNextStartedService()) {
                dfu[0] = DfuService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
            return dfu[0] != null;
        });
        // The local path uses lower-case ota, unlike the server's OTA directory.
        File downloaded = new File(Environment.getExternalStorageDirectory(), "hbguard/ota/hb_3.1.0.zip");
        // A byte-for-byte comparison proves the whole package came down.
        assertArrayEquals(firmware, Files.readAllBytes(downloaded.toPath()));

        // Robolectric records the start of the DFU service: it is to flash the downloaded file onto the cuff.
        assertEquals(CUFF_ADDRESS, dfu[0].getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
        assertEquals(downloaded.getPath(), dfu[0].getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));

        // The service runs as far as the host's Bluetooth lets it, and the screen shows where it stopped.
        Robolectric.buildIntentService(DfuService.class, dfu[0]).create().handleIntent();
        TextView status = update.findViewById(R.id.statusTextView);
        // The screen is expected to end on this status text because no real Bluetooth link exists.
        waitFor(() -> "升级异常".equals(status.getText().toString()));
    }
}
