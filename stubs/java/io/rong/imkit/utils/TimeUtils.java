/*
 * Working replacement for the IM kit's TimeUtils, written from the app's calls and the kit's own
 * lists: durations as m:ss and message times for the chat and the conversation list.
 */
package io.rong.imkit.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Locale;

public class TimeUtils {
    /** Seconds as minutes and seconds, e.g. 90 gives "1:30" and 605 gives "10:05". */
    public static String dateMS(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** A message time: the clock time for today, otherwise the date and time. */
    public static String formatTime(Context context, long time) {
        if (DateUtils.isToday(time)) {
            return DateFormat.getTimeFormat(context).format(time);
        }
        return DateFormat.getDateFormat(context).format(time) + " " + DateFormat.getTimeFormat(context).format(time);
    }
}
