/*
 * Stands in for Android-PickerView's OnItemSelectedListener (com.contrarywind.listener): a working
 * replacement written from the app's calls. Told the index a WheelView settles on after the user
 * scrolls it.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
