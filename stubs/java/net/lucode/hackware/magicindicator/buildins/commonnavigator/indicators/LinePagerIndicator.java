/*
 * Stands in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator): a working
 * replacement written from the app's calls. A rounded line (or pill, when it is as tall as the
 * strip) drawn lineHeight high, yOffset above the bottom, under the current title: as wide as the
 * title (MODE_MATCH_EDGE, the default) or lineWidth centred on it (MODE_EXACTLY). It slides and
 * stretches between titles as the pager scrolls. Its colour is the first of setColors; with
 * showColors(true) each page takes the next colour of the list, blended while scrolling.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    private float yOffset;
    private float roundRadius;
    private boolean colorPerPage = true;
    private List<Integer> colors = new ArrayList<>(Arrays.asList(Color.WHITE));
    private List<Rect> titles = new ArrayList<>();
    private int position;
    private float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; invalidate(); }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; invalidate(); }
    public float getLineHeight() { return lineHeight; }
    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; invalidate(); }
    public float getYOffset() { return yOffset; }
    public void setYOffset(float yOffset) { this.yOffset = yOffset; invalidate(); }
    public float getRoundRadius() { return roundRadius; }
    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; invalidate(); }

    public void setColors(Integer... colors) {
        this.colors = colors.length == 0 ? new ArrayList<>(Arrays.asList(Color.WHITE)) : Arrays.asList(colors);
        invalidate();
    }

    /** true: each page has its own colour from setColors; false: the first colour throughout. */
    public void showColors(boolean show) {
        colorPerPage = show;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        titles = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (offset == 0f) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) return;
        Rect from = titles.get(Math.min(Math.max(position, 0), titles.size() - 1));
        Rect to = titles.get(Math.min(Math.max(position + 1, 0), titles.size() - 1));
        float left = lerp(lineLeft(from), lineLeft(to), offset);
        float right = lerp(lineRight(from), lineRight(to), offset);
        float bottom = getHeight() - yOffset;
        line.set(left, bottom - lineHeight, right, bottom);
        int color = colors.get(0);
        if (colorPerPage && colors.size() > 1) {
            color = blend(colors.get(position % colors.size()), colors.get((position + 1) % colors.size()), offset);
        }
        paint.setColor(color);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private float lineLeft(Rect title) {
        return mode == MODE_EXACTLY ? title.exactCenterX() - lineWidth / 2 : title.left;
    }

    private float lineRight(Rect title) {
        return mode == MODE_EXACTLY ? title.exactCenterX() + lineWidth / 2 : title.right;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static int blend(int a, int b, float t) {
        return Color.argb(
                Math.round(lerp(Color.alpha(a), Color.alpha(b), t)),
                Math.round(lerp(Color.red(a), Color.red(b), t)),
                Math.round(lerp(Color.green(a), Color.green(b), t)),
                Math.round(lerp(Color.blue(a), Color.blue(b), t)));
    }
}
