/*
 * Shows a notice screen that ignores key presses and offers one handler, chongqi, which restarts
 * the app. It overwrites the stored login credentials, schedules LoginActivity to open about one
 * second later through AlarmManager, and then kills the current process.
 */
package com.eldeza;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.eldeza.hbguard.R;

public class AbnormalLoginAcitivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.abnormal_login_activity);
     
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     
        // Returning false without calling super.onKeyDown skips Activity's own key handling, so
        // the back key does not close this screen.
        return false;
    }
    
    public void chongqi(View view){
        SharedPreferences pre = getSharedPreferences("hbuser", Context.MODE_PRIVATE);
        Editor edit = pre.edit();
        // Both values are replaced with "error" and written with commit(), which writes at once;
        // the process is killed a few lines later, so a write that had not finished would be lost.
        edit.putString("mobileNum", "error");
        edit.putString("password", "error");
        edit.commit();
        Intent mStartActivity = new Intent(getApplication().getApplicationContext(),LoginActivity.class);
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(
                getApplication().getApplicationContext(), mPendingIntentId,
                mStartActivity, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager)getApplication().getSystemService(Context.ALARM_SERVICE);
        // The alarm is registered with the system before killProcess, so it still fires after this
        // process is gone.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        
    }
}
