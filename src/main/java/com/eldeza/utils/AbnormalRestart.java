/*
 * Installs as an uncaught-exception handler. Any non-null throwable schedules WelComeActivity to
 * open one second later through AlarmManager, then kills the current process. The handler that was
 * the default when this one was built is only passed the crash when handleException returns false,
 * which happens only for a null throwable.
 */
package com.eldeza.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.eldeza.MyApplication;
import com.eldeza.WelComeActivity;

public class AbnormalRestart implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private MyApplication mApplication;
    public AbnormalRestart(MyApplication application) {  
        // Captured in the constructor, so it is whatever default handler was set before this
        // object is made, and it is the one delegated to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        mApplication = application;  
    } 
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {  
        // Since handleException is false only for null, this branch runs only when ex is null and
        // a previous handler exists; every other case restarts.
        if (!handleException(ex) && mDefaultHandler != null) {  
             mDefaultHandler.uncaughtException(thread, ex);  
        } else {  
            // restart the app one second later, then kill the crashed process
            Intent intent = new Intent(mApplication.getApplicationContext(),  
                    WelComeActivity.class);  
            PendingIntent restartIntent = PendingIntent.getActivity(mApplication  
                    .getApplicationContext(), 0, intent,  
                    Intent.FLAG_ACTIVITY_NEW_TASK);  
            AlarmManager mgr = (AlarmManager) mApplication  
                    .getSystemService(Context.ALARM_SERVICE);  
            // RTC uses wall-clock time and does not wake the device, so on a sleeping device the
            // restart fires at the next wake-up.
            mgr.set(AlarmManager.RTC,  
                    System.currentTimeMillis() + 1000, restartIntent);  
            // Killing the process right away leaves the pending alarm as the only thing that
            // brings the app back.
            Process.killProcess(Process.myPid());  
        }  
    }   
    private boolean handleException(Throwable ex) {
        if (ex == null) {  
            return false;  
        } else {
            return true;  
        }   
    }  
}
