/*
 * Converts epoch-millisecond timestamps to and from fixed text patterns, and turns counts of
 * seconds into countdown text. Each call builds a new SimpleDateFormat, so no formatter is shared
 * between threads. The parsers return 0 instead of throwing when the text does not match.
 */
package com.ts.bj.libcommon.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@SuppressLint("SimpleDateFormat")
class DateUtils {
    companion object {
        private const val DATE_PATTERN_YYYYMMDD_HMS = "yyyy-MM-dd-HH:mm:ss"
        private const val DATE_PATTERN_YYYY_MM_DD = "yyyy-MM-dd"
        private const val DATE_PATTERN_YYYY_MM = "yyyy.MM"
        private const val DATE_PATTERN_YYYYMM = "yyyyMM"
        private const val DATE_PATTERN_MM_DD = "MM-dd"
        private const val DATE_PATTERN_YYYYMMDD = "yyyyMMdd"
        private const val DATE_PATTERN_YYYY_MM_DD_HMS = "yyyy-MM-dd HH:mm:ss"

        /**
         * Uses the default locale and time zone. The pattern must be valid SimpleDateFormat
         * syntax, or the constructor throws IllegalArgumentException.
         */
        fun dateFormat(pattern: String, date: Long): String {
            return SimpleDateFormat(pattern).format(Date(date))
        }

        fun dateFormatUtf(pattern: String, date: Long): String {
            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(date))
        }

        fun dateCurrentDateFormat(): String {
            return dateFormat(DATE_PATTERN_YYYYMMDD_HMS, System.currentTimeMillis())
        }

        fun dateFormatYYYYMMDDHMS(date: Long): String = dateFormat(DATE_PATTERN_YYYY_MM_DD_HMS, date)
        /**
         * Output is the yyyy-MM-dd pattern.
         */
        fun dateFormatYYYY_MM_DD(date: Long): String = dateFormat(DATE_PATTERN_YYYY_MM_DD, date)
        fun dateFormatYYYYMM(date: Long): String = dateFormat(DATE_PATTERN_YYYYMM, date)
        fun dateFormatMMDD(date: Long): String = dateFormat(DATE_PATTERN_MM_DD, date)
        fun dateFormatYYYYMMDD(date: Long): String = dateFormat(DATE_PATTERN_YYYYMMDD, date)
        fun dateFormatYYYY_MM(date: Long): String = dateFormat(DATE_PATTERN_YYYY_MM, date)

        /**
         * Parses yyyy-MM-dd text as local midnight in the default time zone. Empty or unparsable
         * text gives 0, which callers can't tell apart from the epoch itself.
         */
        fun dateParseYYYY_MM_DD(timeDate: String): Long {
            return try {
                SimpleDateFormat(DATE_PATTERN_YYYY_MM_DD, Locale.getDefault()).parse(timeDate)?.time ?: 0
            } catch (e: Exception) {
                0
            }
        }

        fun dateParseYYYYMM(timeDate: String): Long {
            return try {
                SimpleDateFormat(DATE_PATTERN_YYYYMM, Locale.getDefault()).parse(timeDate)?.time ?: 0
            } catch (e: Exception) {
                0
            }
        }

        fun dateParseYY_MM_DD_HMS(timeDate: String): Long {
            return try {
                SimpleDateFormat(DATE_PATTERN_YYYY_MM_DD_HMS, Locale.getDefault()).parse(timeDate)?.time ?: 0
            } catch (e: Exception) {
                0
            }
        }

        /**
         * 12"hour".47"min".35"sec"
         */
        fun date2HMS(untilFinished: Long): String {
            // untilFinished is a count of seconds. For 3725: seconds are 3725 % 60 = 5, minFac is
            // 62, minutes are 62 % 60 = 2 and hours are 1, giving "1h2m5s". Hours are not capped
            // and nothing is padded.
            val seconds = untilFinished % 60
            val minFac = untilFinished / 60
            val minutes = minFac % 60
            val hour = minFac / 60
            return "${hour}h${minutes}m${seconds}s"
        }

        fun dateTimeYear(): Int {
            return Calendar.getInstance().get(Calendar.YEAR)
        }

        fun dateTimeMonth(): Int {
            // Calendar.MONTH is zero-based, so 1 is added to give the range 1 to 12.
            return Calendar.getInstance().get(Calendar.MONTH) + 1
        }

        fun dateTimeDay(): Int {
            return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        }

        /**
         * Takes the same seconds input as date2HMS but drops whole hours. For 3725 the minutes are
         * 2 and the seconds 5, giving "02:05".
         */
        fun dateMS(untilFinished: Long): String {
            val seconds = untilFinished % 60
            val minFac = untilFinished / 60
            val minutes = minFac % 60
            val secondStr = if (seconds < 10) "0$seconds" else seconds.toString()
            val minutesStr = if (minutes < 10) "0$minutes" else minutes.toString()

            return "$minutesStr:$secondStr"
        }

        fun isTenMinOut(timestamp: Long): Boolean {
            val now = System.currentTimeMillis()
            // timestamp is in epoch milliseconds. The result is true only when more than 600000 ms
            // have passed, and a future timestamp gives false.
            return (now - timestamp) > 10 * 60 * 1000
        }
    }
}
