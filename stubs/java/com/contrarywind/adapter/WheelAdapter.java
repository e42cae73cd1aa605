/*
 * Stands in for Android-PickerView's WheelAdapter (com.contrarywind.adapter): a working replacement
 * written from the app's calls. The items a WheelView shows.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
