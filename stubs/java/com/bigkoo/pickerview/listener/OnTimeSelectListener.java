/*
 * Stands in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview.listener): a working
 * replacement written from the app's calls. Gets the date chosen in a TimePickerView on submit.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
