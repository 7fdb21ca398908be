/*
 * Base started service that runs a repeating task on the main thread; subclasses supply the hooks
 * and the two timings. Binding is not supported, since onBind returns null.
 */
package com.pelvavo.daka.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 心跳服务：启动时调用 onStartService()，延迟 getDelayExecutedMillis() 后第一次 onHeartBeat()，
 * 之后每隔 getHeartBeatMillis() 一次；停止时调用 onStopService()
 */
public abstract class AbsHeartBeatService extends Service {

    /**
     * Bound to the main looper, so onHeartBeat runs on the UI thread and must not block.
     */
    private final Handler mBeatHandler = new Handler(Looper.getMainLooper());
    private boolean isStarted;

    private final Runnable mBeatRunnable = new Runnable() {
        @Override
        public void run() {
            onHeartBeat();
            // The next beat is posted only after onHeartBeat returns, so the gap is measured from
            // the end of each beat.
            mBeatHandler.postDelayed(this, getHeartBeatMillis());
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every startService call arrives here; isStarted keeps the beat chain to a single
        // schedule.
        if (!isStarted) {
            isStarted = true;
            onStartService();
            mBeatHandler.postDelayed(mBeatRunnable, getDelayExecutedMillis());
        }
        // START_STICKY asks the system to recreate the service after it is killed; intent may then
        // be null, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pending beats are removed first so none runs after onStopService.
        mBeatHandler.removeCallbacks(mBeatRunnable);
        if (isStarted) {
            onStopService();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onStartService();

    public abstract void onStopService();

    public abstract long getDelayExecutedMillis();

    public abstract long getHeartBeatMillis();

    public abstract void onHeartBeat();
}
