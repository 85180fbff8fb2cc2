/*
 * Reports whether the device has any network in the connected state by scanning every network the
 * connectivity service knows about, and prints each one's state and type to standard output as it
 * goes.
 */
package com.eldeza.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测
 *
 */

public class DetectionNetwork {


    /**
     * 检测网络
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Activity context) {
        boolean netstate;

        ConnectivityManager connectivity = (ConnectivityManager)
                context.getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        netstate = false;
        // If the service cannot be obtained, the method skips the scan and returns false.
        if (connectivity != null) {

            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {

                    System.out.println(i + "===状态===" + info[i].getState());
                    System.out.println(i + "===类型===" + info[i].getTypeName());

                    // The loop stops at the first connected network, because one is enough for
                    // true even when the others are down.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                        netstate = true;
                        break;
                    }
                }
            }
        }
        return netstate;
    }

}
