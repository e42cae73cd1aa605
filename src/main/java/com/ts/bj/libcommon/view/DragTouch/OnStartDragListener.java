/*
 * Asked to start dragging a row, when the user touches the row's drag handle.
 */
package com.ts.bj.libcommon.view.DragTouch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
