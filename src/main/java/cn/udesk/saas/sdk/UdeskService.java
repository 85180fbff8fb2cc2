/*
 * An Android Service that also serves as a process-wide handle: getService returns the instance
 * the system registered in onCreate, or one built with new if none is registered yet. The instance
 * owns one worker thread running a WorkerRunnable, which startWorkerThread starts on demand and
 * notifyNewData wakes. reset quits the runnable and drops the thread and the static handle, and
 * onDestroy calls it.
 */
package cn.udesk.saas.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.udesk.task.WorkerRunnable;

/**
 * 应用服务进程类，单例模式
 */
public class UdeskService extends Service {

    /**
     * Static handle shared by getService, onCreate and reset; reset clears it, so the next
     * getService or onCreate sets it again.
     */
    private static UdeskService appService = null;

    private Thread mWorkerThread = null;

    private WorkerRunnable mWorkerRunnable;

    private Object lockReset = new Object();

    public static UdeskService getService() {
        if (appService == null) {
            synchronized (UdeskService.class) {
                if (appService == null) {
                    appService = new UdeskService();
                }
            }
        }
        return appService;
    }

    public boolean isWorkerThreadAlive() {
        if (mWorkerRunnable != null && mWorkerThread != null) {
            return mWorkerThread.isAlive();
        } else {
            return false;
        }
    }

    /**
     * Reuses the existing runnable and thread when they exist and calls start only while the
     * thread is not alive, so repeated calls during a run keep a single worker.
     */
    public void startWorkerThread() {
        if (mWorkerRunnable == null) {
            mWorkerRunnable = new WorkerRunnable();
        }
        if (mWorkerThread == null) {
            mWorkerThread = new Thread(mWorkerRunnable);
        }
        if (mWorkerThread.isAlive() == false) {
            mWorkerThread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (appService == null) {
            synchronized (UdeskService.class) {
                if (appService == null) {
                    appService = this;
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reset();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Quits the runnable before dropping the references so the worker can leave its loop; the lock
     * keeps two resets from interleaving.
     */
    public void reset() {
        synchronized (lockReset) {
            if (mWorkerRunnable != null) {
                mWorkerRunnable.quit();
                mWorkerRunnable = null;
            }
            mWorkerThread = null;
            appService = null;
        }
    }

    /**
     * Does nothing before the worker exists or after reset.
     */
    public void notifyNewData() {
        if (mWorkerRunnable != null) {
            mWorkerRunnable.notifyNewData();
        }
    }
}
