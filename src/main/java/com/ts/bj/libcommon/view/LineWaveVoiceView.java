/*
 * Draws a recording indicator: a text label, a timer by default, centred with five rounded bars on
 * each side, mirrored left and right. Bar heights live in mWaveList. startRecord runs
 * LineJitterTask on a pool thread, which every updateSpeed milliseconds pushes a new height at the
 * front, drops the last one and requests a redraw until isStart turns false. setVolume feeds
 * maxDb, which refreshElement turns into heights, and stopRecord restores the flat default wave.
 */
package com.ts.bj.libcommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ts.bj.libcommon.R;
import com.ts.bj.libcommon.utils.TSLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LineWaveVoiceView extends View {


    private static final String DEFAULT_TEXT = " 00:00 ";

    private Paint paint = new Paint();

    private static final int LINE_WIDTH = 5;//线的最小宽度

    private static final int UPDATE_INTERVAL_TIME = 150; //刷新的时间间隔，毫秒

    /**
     * LineJitterTask runs on this pool rather than the UI thread, which is why redraws are
     * requested with postInvalidate.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    private int lineColor;// 线的颜色

    private float lineWidth;// 线的宽度

    private float textSize;// 字体的大小

    private int textColor;// 字体颜色

    /**
     * Sleep time in milliseconds between wave updates, UPDATE_INTERVAL_TIME unless the attribute
     * or setUpdateSpeed changes it.
     */
    private int updateSpeed;// 刷新的速度

    private RectF rectRight = new RectF();//显示的线的位置 右边的线
    private RectF rectLeft = new RectF(); //显示左边的线

    /**
     * The volume that maps to a maxDb of 1.0 in setVolume; a volume of 25 gives 0.5.
     */
    private float maxVolume = 50;//音量大小

    /**
     * Stays 0 until setVolume passes its threshold, so in normal mode new bars start at
     * MIN_WAVE_HEIGHT, 4.
     */
    private float maxDb;
    /**
     * Both limits are rewritten on every refreshElement call according to isAutoSkip, so these
     * starting values only last until the first update.
     */
    private int MIN_WAVE_HEIGHT = 4;//波浪高度最小值
    private int MAX_WAVE_HEIGHT = 14;//int 波浪高度最大值
    /**
     * Ten starting heights; the list keeps this length because each update adds one entry and
     * removes one, and onDraw reads only the first five.
     */
    private static final int[] DEFAULT_WAVE_HEIGHT = { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};

    private int sensibility = 4;//UI调节灵敏度
    private LinkedList<Integer> mWaveList = new LinkedList<Integer>();
    private String text = DEFAULT_TEXT;// 显示的文字
    private boolean isAutoSkip = false; // 是否是自动识别上下画
    public boolean isStart = false;
    private volatile Runnable task;

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, context);
        // Fills the list before the first onDraw, which reads indices 0 to 4.
        resetView(mWaveList, DEFAULT_WAVE_HEIGHT);
        task = new LineJitterTask();
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initView(AttributeSet attrs, Context context) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceLineColor, context.getResources().getColor(R.color.black));
        lineWidth = typedArray.getDimension(R.styleable.LineWaveVoiceView_voiceLineWidth, 5);
        textSize = typedArray.getDimension(R.styleable.LineWaveVoiceView_voiceTextSize, 42f);
        textColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceTextColor, context.getResources().getColor(R.color.black));
        updateSpeed = typedArray.getColor(R.styleable.LineWaveVoiceView_updateSpeed, UPDATE_INTERVAL_TIME);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text and bars are laid out around the view's centre point.
        int leftWidth = getWidth() / 2;
        int hight = getHeight() / 2;
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The text width decides where the innermost bars start, so longer text pushes the bars
        // outward.
        float offsetTextWidth = paint.measureText(text);
        // Subtracting half of ascent plus descent centres the glyphs vertically on hight, since
        // ascent is negative.
        canvas.drawText(text, leftWidth - offsetTextWidth / 2,
                hight - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // 注意循环要加大括号，防止错误的事情发生
        synchronized (this) {
        for (int i = 0; i < 5; i++) {
            // Each bar is lineWidth wide with a lineWidth gap before it. With lineWidth 5 and text
            // 40 wide in a 200-wide view, right bar 0 spans 125 to 130 and bar 1 spans 135 to 140.
            rectRight.left = leftWidth + offsetTextWidth / 2 + (i * 2 + 1) * lineWidth;

            // The bar height is the list value times lineWidth, centred on hight; a value of 2
            // with lineWidth 5 gives a 10-pixel bar.
            rectRight.top = hight - mWaveList.get(i) * lineWidth / 2;
            rectRight.right = leftWidth + offsetTextWidth / 2 + (i * 2 + 2) * lineWidth;
            rectRight.bottom = hight + mWaveList.get(i) * lineWidth / 2;

            // Left bars mirror the right ones about the text and use the same list index, so both
            // sides show the same height.
            rectLeft.left = (leftWidth - offsetTextWidth / 2 - (i * 2 + 2) * lineWidth);

            rectLeft.top = hight - mWaveList.get(i) * lineWidth / 2;
            rectLeft.right = (leftWidth - offsetTextWidth / 2 - (i * 2 + 1) * lineWidth);
            rectLeft.bottom = hight + mWaveList.get(i) * lineWidth / 2;
            canvas.drawRoundRect(rectRight, 6, 6, paint);
            canvas.drawRoundRect(rectLeft, 6, 6, paint);
        }
        }
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    private void resetView(List<Integer> mWaveList, int[] waves) {
        mWaveList.clear();
        for (int h : waves) {
            mWaveList.add(h);
        }
    }


    public  void setAutoSkip(boolean au){
        isAutoSkip = au;
    }
    private synchronized void refreshElement() {
        int t = 0;
        if (isAutoSkip){
            MIN_WAVE_HEIGHT = 6;
            MAX_WAVE_HEIGHT = 9;
            maxDb = new Random().nextInt(5)+2;
            // In auto mode the volume is ignored: maxDb is a random 2 to 6, giving heights of 6
            // plus 3 times maxDb, from 12 to 24.
            t = MIN_WAVE_HEIGHT + Math.round(maxDb * (MAX_WAVE_HEIGHT - MIN_WAVE_HEIGHT));
        }else {
            MIN_WAVE_HEIGHT = 4;
            MAX_WAVE_HEIGHT = 14;
            // This height is driven by volume: a volume of 25 gives a maxDb of 0.5, so t is
            // round(7) + 4 = 11.
            t = Math.round(maxDb * MAX_WAVE_HEIGHT) + MIN_WAVE_HEIGHT;
        }
        // The new height enters at index 0, nearest the text, and the oldest is dropped, so the
        // wave moves outward.
        mWaveList.add(0, t);
        mWaveList.removeLast();
    }

    /**
     * isStart is set before the task is submitted, so the task's loop condition is already true
     * when it begins.
     */
    public synchronized void startRecord() {
        isStart = true;
        task = new LineJitterTask();
        executorService.execute(task);
    }

    /**
     * Clearing isStart ends the task loop after its current sleep, and the reset plus redraw
     * return the bars to the flat default.
     */
    public synchronized void stopRecord() {
        isStart = false;
        mWaveList.clear();
        resetView(mWaveList, DEFAULT_WAVE_HEIGHT);
        postInvalidate();
    }

    public synchronized void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setUpdateSpeed(int updateSpeed) {
        this.updateSpeed = updateSpeed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStart) {
            startRecord();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        task = null;
        super.onDetachedFromWindow();
    }


    private class LineJitterTask implements Runnable {

        public void run() {
            // Each pass updates the list, waits updateSpeed, then asks for a redraw, so a new
            // height appears one interval after it is computed.
            while (isStart && task == this) {
                refreshElement();
                try {
                    Thread.sleep(updateSpeed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postInvalidate();
            }
        }
    }

    public void setVolume(int volume) {
        // Volumes at or below maxVolume*sensibility/25, which is 8 with the defaults, are ignored
        // and leave maxDb at its last value; above that, maxDb is volume/maxVolume, so 40 gives
        // 0.8.
        if (volume > (maxVolume * sensibility / 25f)) {
            maxDb = volume / maxVolume;
            TSLog.Companion.e("LineWaveVoiceView","======maxDb=="+maxDb+"==volume===="+volume);

        }

    }

}
