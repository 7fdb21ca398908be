/*
 * Shows the current time as HH:mm:ss, refreshed about once a second. A worker thread formats the
 * time and posts the string to a Handler, which sets the text with the last three characters
 * enlarged. The thread starts in the constructor, is interrupted and cleared on detach, and is
 * recreated on attach when mThread is null. convertTimeToFormat maps a past timestamp to a
 * relative-age string.
 */
package com.pelvavo.daka.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdateTimeTextView extends AppCompatTextView {

    /**
     * Built without a Looper argument, so it binds to the looper of the thread constructing the
     * view, and setText runs there rather than on the worker.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String time = (String) msg.obj;
            Spannable sp = new SpannableString(time);
            // For "12:34:56" the span covers indices 5 to 8, that is ":56"; the true flag makes 35
            // a dp size.
            sp.setSpan(new AbsoluteSizeSpan(35, true), time.length() - 3, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(sp);
        }
    };

    private String DEFAULT_TIME_FORMAT = "HH:mm:ss";
    private Thread mThread;
    public UpdateTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SimpleDateFormat")
    private void init() {

        // The loop holds a reference to this view through the handler; it ends when
        // onDetachedFromWindow interrupts it, and onAttachedToWindow starts a new one.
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
        // If the interrupt arrives while the loop is formatting rather than sleeping, the pending
        // interrupt status makes the next sleep throw at once, so the loop still ends.
        mThread.interrupt();
        mThread = null;
    }

    private String convertTimeToFormat(long timeMills) {

        long curTime = Calendar.getInstance().getTimeInMillis();
        // Elapsed whole seconds: 90 s gives "1分钟前" and 7200 s gives "2小时前". Zero or negative
        // values reach the final else and also return "刚刚". Months count as 30 days and years as
        // 360 days.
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
