/*
 * Stands in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): a working
 * replacement written from the app's calls. Wheels for the date fields the type asks for (year,
 * month, day, hour, minute, second), limited to the range (1900-2100 if none), starting at the
 * given date (now if none). Changing a wheel narrows the ones after it (a month's days, the
 * range's first and last months); submit hands the chosen date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar start;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance();
    private final WheelView[] wheelOf = new WheelView[FIELDS.length];
    private final int[] minOf = new int[FIELDS.length];

    public TimePickerView(Context context, PickerOptions options) {
        super(context, options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : at(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : at(2100, 11, 31, 23, 59, 59);
        if (options.date != null) selected.setTimeInMillis(options.date.getTimeInMillis());
        if (selected.before(start)) selected.setTimeInMillis(start.getTimeInMillis());
        if (selected.after(end)) selected.setTimeInMillis(end.getTimeInMillis());
        selected.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                final int field = i;
                WheelView wheel = addWheel();
                wheel.setLabel(options.labels[i], options.centerLabel);
                wheel.setOnItemSelectedListener(index -> select(field, minOf[field] + index));
                wheelOf[i] = wheel;
            }
        }
        refresh(0);
    }

    private static Calendar at(int y, int mo, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo, d, h, mi, s);
        return c;
    }

    /** Sets one field; the later ones keep their values where the new month etc. allows it. */
    private void select(int index, int value) {
        int[] later = new int[FIELDS.length];
        for (int j = index + 1; j < FIELDS.length; j++) {
            later[j] = selected.get(FIELDS[j]);
            selected.set(FIELDS[j], selected.getActualMinimum(FIELDS[j])); // no roll-over (31 Jan -> Feb)
        }
        selected.set(FIELDS[index], value);
        for (int j = index + 1; j < FIELDS.length; j++) {
            selected.set(FIELDS[j], Math.min(later[j], selected.getActualMaximum(FIELDS[j])));
        }
        refresh(index + 1);
    }

    /** Rebuilds the wheels from field index `from` on, keeping each value within its new range. */
    private void refresh(int from) {
        for (int i = from; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            boolean atStart = true, atEnd = true;
            for (int j = 0; j < i; j++) {
                atStart &= selected.get(FIELDS[j]) == start.get(FIELDS[j]);
                atEnd &= selected.get(FIELDS[j]) == end.get(FIELDS[j]);
            }
            int min = atStart ? start.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? end.get(field) : selected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = start.get(field);
                max = end.get(field);
            }
            int value = Math.max(min, Math.min(max, selected.get(field)));
            selected.set(field, value);
            minOf[i] = min;
            WheelView wheel = wheelOf[i];
            if (wheel != null) {
                List<String> items = new ArrayList<>();
                for (int v = min; v <= max; v++) {
                    int shown = field == Calendar.MONTH ? v + 1 : v;
                    items.add(field == Calendar.YEAR || shown >= 10 ? String.valueOf(shown) : "0" + shown);
                }
                wheel.setAdapter(new ArrayWheelAdapter<>(items));
                wheel.setCurrentItem(value - min);
            }
        }
    }

    @Override
    protected void returnData(View v) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(selected.getTime(), v);
        }
    }
}
