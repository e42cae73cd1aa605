/*
 * Stands in for Android-PickerView's PickerOptions (com.bigkoo.pickerview.configure): a working
 * replacement written from the app's calls. The settings a builder collects for its picker.
 */
package com.bigkoo.pickerview.configure;

import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** Which of year, month, day, hour, minute, second have a wheel. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public boolean centerLabel = true;
    public boolean cyclic;
    public int dividerColor = 0xFFD5D5D5;
    public String cancelText = "Cancel";
    public int cancelColor = 0xFF057DFF;
    public String submitText = "OK";
    public int submitColor = 0xFF057DFF;
    public int subCalSize = 17;
    public float lineSpacingMultiplier = 1.6f;
    public int selectOption;
    public int background = Color.WHITE;
}
