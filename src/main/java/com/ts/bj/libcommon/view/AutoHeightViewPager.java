/*
 * Makes a ViewPager take the height of the child at the current-item index instead of filling the
 * given height, unless the parent fixes that height exactly. onMeasure first lets ViewPager
 * measure normally. It then measures that child with the same specs and passes its height to
 * measureHeight, which applies the parent's height spec.
 */
package com.ts.bj.libcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs ViewPager's own measuring first so that getMeasuredWidth below already holds the
        // width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View view = getChildAt(getCurrentItem());//找到当前view view item 的高度

        // getChildAt returns null when the index is past the attached children, for example with
        // no pages; the height then falls back to 0 unless the spec is exact.
        if (view != null){
            view.measure(widthMeasureSpec,heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(),measureHeight(heightMeasureSpec,view));
    }

    /**
     * An EXACTLY spec wins outright; otherwise the child's measured height is used, capped by the
     * spec size under AT_MOST. For example, AT_MOST 800 with a 1200px child gives 800, UNSPECIFIED
     * gives 1200, and no child gives 0.
     */
    private int measureHeight(int measureSpec,View view){

        int result = 0;
        int mode=MeasureSpec.getMode(measureSpec);
        int size=MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY){
            result = size;//确定高度
        }else {
            if (view!=null){
                result = view.getMeasuredHeight();
            }
            if (mode == MeasureSpec.AT_MOST){//AT_MOST给了个最大值
                result = Math.min(result,size);
            }
        }
        return result;
    }

    /**
     * Measures the given view at its natural size, with no limit on either axis.
     */
    public void measeureView(View view){
        //自己测量宽高
        int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        view.measure(w,h);

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
    }

}
