/*
 * Same self-updating HH:mm:ss clock as UpdateTimeTextView, except that the Handler sets the plain
 * string with no size span. A worker thread started in the constructor formats the time each
 * second and posts it through the Handler. onDetachedFromWindow interrupts and clears the thread,
 * and onAttachedToWindow starts a new one only when it is null. convertTimeToFormat uses the same
 * relative-age buckets.
 */
package com.pelvavo.daka.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdateTimeTextView1 extends AppCompatTextView {

    /**
     * No Looper is passed, so the handler binds to the thread constructing the view, and setText
     * below runs there instead of on the worker.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String time = (String) msg.obj;
            setText(time);
        }
    };

    private String DEFAULT_TIME_FORMAT = "HH:mm:ss";
    private Thread mThread;
    public UpdateTimeTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SimpleDateFormat")
    private void init() {

        // Same once-a-second loop as UpdateTimeTextView, posting "HH:mm:ss" strings until the
        // view is detached.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {

                    SimpleDateFormat dateFormatter = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
                    String time = dateFormatter.format(Calendar.getInstance().getTime());
                    handler.sendMessage(handler.obtainMessage(100, time));

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }

                }
            }
        });
        mThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThread == null) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mThread.interrupt();
        // Clearing the reference is what lets onAttachedToWindow start a new thread. Attaching
        // again without a detach in between keeps the existing thread.
        mThread = null;
    }

    private String convertTimeToFormat(long timeMills) {

        long curTime = Calendar.getInstance().getTimeInMillis();
        // Buckets by elapsed seconds: 259200 s gives "3天前", and zero or negative elapsed time
        // returns "刚刚".
        long time = (curTime - timeMills) / 1000;

        if (time > 0 && time < 60) {

            return "刚刚";
        }

        else if (time >= 60 && time < 60 * 60) {

            return time / 60 + "分钟前";
        }

        else if (time >= 60 * 60 && time < 60 * 60 * 24) {

            return time / 3600 + "小时前";
        }

        else if (time >= 60 * 60 * 24 && time < 60 * 60 * 24 * 30) {

            return time / 3600 / 24 + "天前";
        }

        else if (time >= 60 * 60 * 24 * 30 && time < 60 * 60 * 24 * 30 * 12) {

            return time / 3600 / 24 / 30 + "个月前";
        }

        else if (time >= 60 * 60 * 24 * 30 * 12) {

            return time / 3600 / 24 / 30 / 12 + "年前";
        }
        else {
            return "刚刚";
        }

    }

}
