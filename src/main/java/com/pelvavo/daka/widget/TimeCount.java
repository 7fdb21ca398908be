/*
 * Drives a verification-code button as a countdown. While the timer runs, each tick disables
 * clicks on the wrapped TextView, shows the remaining whole seconds and switches to the
 * unavailable background. onFinish then restores the retry text, the white color, the normal
 * background and clickability. Callers pass the total and interval in milliseconds and call
 * start(), which CountDownTimer provides.
 */
package com.pelvavo.daka.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

import com.pelvavo.daka.R;

/**
 * 用于获取验证码时的定时器
 */

public class TimeCount extends CountDownTimer {

    private TextView mTextView;
    private Context context;

    public TimeCount(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        //millisInFuture 定义的倒计时总毫秒数
        //countDownInterval 每多少毫秒倒数1次
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //用于展示倒计时的文本视图
        mTextView.setClickable(false);
        // Integer division truncates, so 59500 ms left shows as 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
        mTextView.setBackgroundResource(R.drawable.border_sendcode_unable);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        mTextView.setText(spannableString);
        mTextView.setTextColor(Color.WHITE);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
        mTextView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        mTextView.setBackgroundResource(R.drawable.border_sendcode);
    }
}
