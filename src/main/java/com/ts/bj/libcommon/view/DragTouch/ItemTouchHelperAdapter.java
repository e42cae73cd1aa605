/*
 * A list adapter whose rows the user can drag to another place (onItemMove) or remove
 * (onItemDismiss), as SimpleItemTouchHelperCallback reports.
 */
package com.ts.bj.libcommon.view.DragTouch;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
