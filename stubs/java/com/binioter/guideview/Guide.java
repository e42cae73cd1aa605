/*
 * Stands in for GuideView's Guide (com.binioter.guideview): a working replacement written from the
 * app's calls. show(activity) lays a dimmed overlay over the activity's window with a clear,
 * rounded hole over the target view and the components placed beside it; a tap anywhere dismisses
 * it. The listener hears onShown and onDismiss.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private Overlay overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (activity == null || overlay != null || builder.targetView == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay(activity, decor);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : builder.components) {
            View v = c.getView(inflater);
            v.setTag(c);
            overlay.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        overlay.setOnClickListener(v -> dismiss());
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) builder.listener.onShown();
    }

    public void dismiss() {
        if (overlay == null) return;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) parent.removeView(overlay);
        overlay = null;
        if (builder.listener != null) builder.listener.onDismiss();
    }

    private final class Overlay extends FrameLayout {
        private final View decor;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF target = new RectF();
        private final float density;

        Overlay(Context context, View decor) {
            super(context);
            this.decor = decor;
            density = context.getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        /** The target's bounds in this overlay (which covers the decor view). */
        private void measureTarget() {
            int[] t = new int[2], d = new int[2];
            builder.targetView.getLocationInWindow(t);
            decor.getLocationInWindow(d);
            float left = t[0] - d[0], top = t[1] - d[1];
            target.set(left, top, left + builder.targetView.getWidth(), top + builder.targetView.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            measureTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                Component c = (Component) v.getTag();
                int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
                float x, y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT: x = target.left - w; y = fit(c, target.top, target.bottom, h); break;
                    case Component.ANCHOR_RIGHT: x = target.right; y = fit(c, target.top, target.bottom, h); break;
                    case Component.ANCHOR_TOP: y = target.top - h; x = fit(c, target.left, target.right, w); break;
                    case Component.ANCHOR_BOTTOM: y = target.bottom; x = fit(c, target.left, target.right, w); break;
                    default: x = fit(c, target.left, target.right, w); y = fit(c, target.top, target.bottom, h); break;
                }
                int left = Math.round(x + c.getXOffset() * density);
                int top = Math.round(y + c.getYOffset() * density);
                v.layout(left, top, left + w, top + h);
            }
        }

        private float fit(Component c, float start, float end, int size) {
            switch (c.getFitPosition()) {
                case Component.FIT_START: return start;
                case Component.FIT_END: return end - size;
                default: return (start + end - size) / 2f;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            measureTarget();
            // The clear hole covers exactly the target's bounds, with only this corner radius
            // applied. The library's builder also offers a padding (setHighTargetPadding) that
            // grows the hole, which this stub does not have.
            float r = builder.highTargetCornerDp * density;
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(target, r, r, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
