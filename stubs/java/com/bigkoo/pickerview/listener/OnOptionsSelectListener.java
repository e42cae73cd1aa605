/*
 * Stands in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener): a
 * working replacement written from the app's calls. Gets the index chosen in an OptionsPickerView
 * on submit (options2 and options3 are 0: the app's pickers have one column).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
