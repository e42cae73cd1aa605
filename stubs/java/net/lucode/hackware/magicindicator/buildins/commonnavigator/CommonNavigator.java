/*
 * Stands in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator): a working
 * replacement written from the app's calls. Lays out the adapter's title views in a row (sharing
 * the width equally in adjust mode, else scrolling horizontally) with the adapter's indicator
 * drawn behind them. Pager events move the indicator and tell each title how far it is entered
 * or left and which one is selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    /** How far each title is entered (1 = the pager is on it). */
    private float[] entered = new float[0];
    private float lastPosition;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public boolean getAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        if (this.adjustMode == adjustMode) return;
        this.adjustMode = adjustMode;
        build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        indicator = null;
        scrollView = null;
        if (adapter == null) return;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        if (adjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(
                adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        entered = new float[count];
        if (selected >= count) selected = 0;
        lastPosition = selected;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titles.get(i);
            if (title == null) continue;
            if (i == selected) {
                entered[i] = 1f;
                title.onEnter(i, count, 1f, false);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f, false);
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) indicator.onPageSelected(selected);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null || titleContainer == null) return;
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            bounds.add(new Rect(titleContainer.getLeft() + v.getLeft(), titleContainer.getTop() + v.getTop(),
                    titleContainer.getLeft() + v.getRight(), titleContainer.getTop() + v.getBottom()));
        }
        // The indicator gets plain Rects of the title bounds here, whereas the library's
        // CommonNavigator hands it PositionData objects that also carry each title's content
        // bounds.
        indicator.onPositionDataProvide(bounds);
        scrollToSelected(false);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = titles.size();
        float now = position + positionOffset;
        boolean leftToRight = now >= lastPosition;
        lastPosition = now;
        for (int i = 0; i < count; i++) {
            float amount = Math.max(0f, 1f - Math.abs(i - now));
            IPagerTitleView title = titles.get(i);
            if (title == null || amount == entered[i]) continue;
            if (amount > entered[i]) {
                title.onEnter(i, count, amount, leftToRight);
            } else {
                title.onLeave(i, count, 1f - amount, leftToRight);
            }
            entered[i] = amount;
        }
    }

    public void onPageSelected(int position) {
        if (indicator != null) indicator.onPageSelected(position);
        int count = titles.size();
        if (position == selected || position < 0 || position >= count) return;
        int previous = selected;
        selected = position;
        if (previous < count && titles.get(previous) != null) titles.get(previous).onDeselected(previous, count);
        if (titles.get(position) != null) titles.get(position).onSelected(position, count);
        scrollToSelected(true);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    /** In scroll mode, brings the selected title to the middle of the strip. */
    private void scrollToSelected(boolean smooth) {
        if (scrollView == null || selected >= titleContainer.getChildCount()) return;
        View v = titleContainer.getChildAt(selected);
        int x = Math.max(0, v.getLeft() + v.getWidth() / 2 - getWidth() / 2);
        if (smooth) scrollView.smoothScrollTo(x, 0); else scrollView.scrollTo(x, 0);
    }
}
