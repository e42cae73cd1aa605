/*
 * Stands in for MagicIndicator's ClipPagerTitleView (net.lucode.hackware.magicindicator): a working
 * replacement written from the app's calls. A text title drawn in textColor, whose part covered by
 * the moving indicator is drawn in clipColor: the covered part grows from the side the pager comes
 * from as it enters the title, and shrinks towards the side it goes to as it leaves.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends View implements IPagerTitleView {
    private String text = "";
    private int textColor = Color.GRAY;
    private int clipColor = Color.WHITE;
    /** The covered part, as fractions of the width. */
    private float clipStart, clipEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;

    public ClipPagerTitleView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        padding = Math.round(10 * density);
    }

    public String getText() { return text; }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; invalidate(); }
    public int getClipColor() { return clipColor; }
    public void setClipColor(int clipColor) { this.clipColor = clipColor; invalidate(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + padding;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - paint.measureText(text)) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        if (clipEnd > clipStart) {
            canvas.save();
            canvas.clipRect(clipStart * getWidth(), 0, clipEnd * getWidth(), getHeight());
            paint.setColor(clipColor);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leftToRight) { clipStart = leavePercent; clipEnd = 1f; }
        else { clipStart = 0f; clipEnd = 1f - leavePercent; }
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (leftToRight) { clipStart = 0f; clipEnd = enterPercent; }
        else { clipStart = 1f - enterPercent; clipEnd = 1f; }
        invalidate();
    }
}
