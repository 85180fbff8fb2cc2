/*
 * Reports the device to the server. It gathers the user id, phone model and OS version, app name
 * and version, screen size, network kind, carrier and SDK version into JSON and posts it to the
 * signed devices URL. It then records in shared preferences whether the server accepted it: true
 * only for a 2xx reply whose JSON status is 0, false for any other outcome.
 */
package cn.udesk.task2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.activity.ApiResult;
import cn.udesk.saas.sdk.activity.SdkSession;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.task.BaseTask;
import cn.udesk.task.UrlFacade;

import org.json.JSONObject;

public class DeviceInfoTask extends BaseTask {

    private String logTag = DeviceInfoTask.class.getSimpleName();
    private Context context;

    public DeviceInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public int run() {

        String url = UrlFacade.getInstance().getDevicesUrl();
        ApiResult result = new ApiResult();
        // HttpUtil.post fills result in place rather than returning a value, so result must be
        // read only after this call.
        HttpUtil.post(url, buildDeviceInfo().toString(), result);
        handleResponse(result);
        setFinished(true);
        return 0;
    }

    private JSONObject buildDeviceInfo() {
        JSONObject userObject = new JSONObject();
        try {
            // user_id and device_type go in first, so they remain even when a later step fails and
            // the outer catch skips device_info.
            userObject.put("user_id", String.valueOf(SdkSession.getInstance().getUserId()));
            userObject.put("device_type", "android");
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("phoneModal", Build.MODEL);
            deviceObject.put("phoneVersion", Build.VERSION.RELEASE);
            PackageManager pm = context.getPackageManager();
            // If the package lookup fails, the outer catch is reached and device_info is left out
            // of the body entirely.
            PackageInfo pinfo = pm
                    .getPackageInfo(context.getPackageName(), 0);
            String version = pinfo.versionName;
            String name = pinfo.applicationInfo.loadLabel(pm).toString();
            deviceObject.put("appVersion", version);
            deviceObject.put("appName", name);
            try {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                display.getMetrics(dm);
                // Height comes before width, so a 1080 by 1920 portrait screen gives 1920*1080. A
                // failure here drops only this field.
                deviceObject.put("scaleScreen", dm.heightPixels + "*"
                        + dm.widthPixels);
            } catch (Exception e2) {
            }
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                // No active network gives the offline label and type 1 gives wifi. Type 0 is
                // refined from the telephony network type, and any other type leaves networkStatus
                // unset.
                if (activeNetInfo == null) {
                    deviceObject.put("networkStatus", "离线");
                } else if ((activeNetInfo != null)
                        && (activeNetInfo.getType() == 1)) {
                    deviceObject.put("networkStatus", "wifi");
                } else if ((activeNetInfo != null)
                        && (activeNetInfo.getType() == 0)) {
                    int networkType = tm.getNetworkType();
                    // Only the listed codes are mapped; any other network type leaves
                    // networkStatus out.
                    switch (networkType) {
                        case 1:
                        case 2:
                        case 4:
                            // 2g
                            deviceObject.put("networkStatus", "2G");
                            break;
                        case 8:
                        case 6:
                        case 3:
                        case 5:
                            // 3g
                            deviceObject.put("networkStatus", "3G");
                            break;
                        case 13:
                            // 4g
                            deviceObject.put("networkStatus", "4G");
                            break;
                    }
                }
                // carrier and version share the try with the network lookup, so a failure there
                // drops all three fields.
                deviceObject.put("carrier", tm.getNetworkOperatorName());
                deviceObject.put("version", UdeskConstants.sdkversion);
            } catch (Exception e1) {
            }

            userObject.put("device_info", deviceObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userObject;
    }

    private void handleResponse(ApiResult result) {
        if (UdeskConstants.isDebugMode) {
            Log.i(logTag, "result= " + result.result);
        }
        if (result.code >= 200 && result.code < 300) {
            try {
                JSONObject json = new JSONObject(result.result);
                // getInt throws when status is missing or not a number, which the catch records as
                // false.
                if (json.getInt("status") == 0) {
                    saveFlag(context, true);
                } else {
                    saveFlag(context, false);
                }
            } catch (Exception e) {
                saveFlag(context, false);
            }
        } else {
            saveFlag(context, false);
        }
    }

    private void saveFlag(Context context, boolean flag) {
        // The file is opened through the application context. The "de" key holds only the last
        // outcome, and each run overwrites it.
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("udesk_pref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("de", flag);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded, which is ignored here.
        editor.commit();
    }
}
