package com.sylarex.thingview;

import android.graphics.Color;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Utils {
    /**
     * Runs every task at once on its own thread, so the feeds of a channel load in parallel.
     */
    public static final Executor FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The colour of a name such as "red" or of a "#rrggbb" value.
     */
    public static int getJavaColor(String name) {
        return Color.parseColor(name);
    }

    public static String getFormatedValue(GraphEntry entry) {
        return new DecimalFormat("0.##").format(entry.getValue());
    }

    /**
     * A Joda pattern for the time axis that fits the time the entries span: the time of day within a
     * day, day and month within a year, month and year beyond.
     */
    public static String getDateTimeFormatForTimeAxis(GraphInfo graphInfo) {
        ArrayList<GraphEntry> entries = graphInfo.getEntries();
        long span = entries.isEmpty() ? 0
                : entries.get(entries.size() - 1).getCreatedAt().getTime() - entries.get(0).getCreatedAt().getTime();
        if (span <= DAY_MILLIS) {
            return "HH:mm";
        } else if (span < 365 * DAY_MILLIS) {
            return "dd MMM";
        }
        return "MMM yyyy";
    }

    /**
     * Bar width in seconds of x axis: the bars share a day, the span of the usual column chart,
     * with a gap between them.
     */
    public static float calculateBarWidth(int entryCount) {
        return 0.8f * DAY_MILLIS / 1000 / Math.max(entryCount, 1);
    }

    public static ArrayList<String> getMonths() {
        return new ArrayList<String>(Arrays.asList("January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"));
    }

    /**
     * 1 for January.
     */
    public static int getMonthIndex(String month) {
        return getMonths().indexOf(month) + 1;
    }
}
