/*
 * Stands in for GuideView's Component (com.binioter.guideview): a working replacement written from
 * the app's calls. A view shown next to the highlighted target: getAnchor says on which side
 * (ANCHOR_*), getFitPosition how it lines up with the target along that side (FIT_*), and the
 * offsets (dp) shift it.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_RIGHT = 2;
    int ANCHOR_BOTTOM = 3;
    int ANCHOR_TOP = 4;
    int ANCHOR_OVER = 5;

    /** Lines up with the target's start (left or top edge). */
    int FIT_START = 32;
    /** Lines up with the target's end (right or bottom edge). */
    int FIT_END = 48;
    /** Centred on the target. */
    int FIT_CENTER = 16;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
