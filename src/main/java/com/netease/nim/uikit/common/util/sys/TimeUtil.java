package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** Milliseconds as "mm:ss" (hours folded into the minutes). */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds left as "mm:ss", with "hh:" in front from one hour on. */
    public static String formatCountDownTime(long seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Call duration in seconds as "mm:ss" or "hh:mm:ss". */
    public static String secToTime(int seconds) {
        if (seconds <= 0) return "00:00";
        if (seconds < 3600) {
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Milliseconds rounded to whole seconds (a started second counts). */
    public static long getSecondsByMilliseconds(long millis) {
        return (long) Math.ceil(millis / 1000.0);
    }

    public static String getDateString(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    public static String getTimeString(long millis) {
        return new SimpleDateFormat("HHmmssSSS", Locale.US).format(new Date(millis));
    }

    public static long getTodayStartTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Time label for a message or list row: the clock time today, "昨天" plus the time yesterday,
     * the month and day this year, otherwise the full date. abbreviate drops the clock time from
     * days before today.
     */
    public static String getTimeShowString(long millis, boolean abbreviate) {
        long todayStart = getTodayStartTime();
        Date date = new Date(millis);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (millis >= todayStart) {
            return time;
        }
        String day;
        if (millis >= todayStart - 24L * 3600 * 1000) {
            day = "昨天";
        } else {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            day = new SimpleDateFormat(now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                    ? "M月d日" : "yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? day : day + " " + time;
    }
}
