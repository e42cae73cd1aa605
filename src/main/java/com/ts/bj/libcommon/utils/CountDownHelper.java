/*
 * Wraps an Android CountDownTimer that takes whole seconds and reports the remaining seconds as
 * text to OnCountDownListener, then calls OnFinishListener at the end; both listeners can be set
 * or replaced before or after start.
 */
package com.ts.bj.libcommon.utils;

import android.os.CountDownTimer;
import android.util.Log;

public class CountDownHelper {
    private CountDownTimer countDownTimer;
    private long mtime = 0;
    public OnFinishListener listener;
    public OnCountDownListener countDownListener;

    public void setCountDownListener(OnCountDownListener  countDownListener){
        this.countDownListener = countDownListener;
    }

    public interface OnCountDownListener {
        void countdown(String text);
    }

    public interface OnFinishListener {
        void countFinish();
    }

    public CountDownHelper(int millisUntilTime, int countDownInterval) {
        // Both arguments are in seconds. new CountDownHelper(60, 1) runs 60000 ms with ticks every
        // 990 ms.
        countDownTimer = new CountDownTimer(millisUntilTime*1000,countDownInterval*1000-10) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = "";
                // Adding 15 ms before the integer division means a tick that arrives slightly
                // early still shows the whole second. For example, 58990 gives 59005 / 1000 = 59,
                // and 60000 gives 60.
                long text = (millisUntilFinished+15)/1000;
                time = text+"";
                Log.d("CountDownButtonHelper","time = "+millisUntilFinished+" text = "+ text);
                if (null != countDownListener) {
                    countDownListener.countdown(time);
                }
            }

            @Override
            public void onFinish() {
                if (null != listener) {
                    listener.countFinish();
                }
            }
        };
    }

    public long getMtime(){
        return mtime;
    }

    public void start(){
        countDownTimer.start();
    }

    public void stop(){
        // CountDownTimer.cancel stops ticking without calling onFinish; a later start() begins
        // again from the full duration.
        countDownTimer.cancel();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

}
