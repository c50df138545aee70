/*
 * Runs a countdown on a TextView for resending a verification code. Each tick disables clicks and
 * shows the whole seconds left in gray. On finish it shows the re-request prompt in a blue RGB
 * colour and re-enables clicks. It starts through CountDownTimer's start().
 */
package com.pelvovex.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class CountDownTimerBlue extends CountDownTimer {
    private TextView mTextView;
    public CountDownTimerBlue(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so with 59,800 ms left the text begins with 59.
        mTextView.setText(millisUntilFinished / 1000L + "秒后可重新发送");
        mTextView.setTextColor(Color.GRAY);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
        /**
         * public void setSpan(Object what, int start, int end, int flags)
         * 主要是start跟end，start是起始位置,无论中英文，空格都是占一个位置
         * end是结束位置，所以需要+1，例如我们数据库的字段值为 你好123，如果要指定为红色，start值为0，end值必须为3
         */
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }
    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setTextColor(Color.rgb(30, 144, 255));
        mTextView.setClickable(true);
    }
}
