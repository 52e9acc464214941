/*
 * Turns an axis x value in seconds back into a time: it adds first, which is epoch seconds,
 * multiplies by 1000 and prints with the Joda pattern. With first 1000 and value 60.7, the cast
 * drops the fraction and gives 1060000 ms.
 */
package com.sylarex.thingview.adapters;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import org.joda.time.DateTime;

/**
 * Labels the time axis: x is seconds after the first entry.
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {
    private final String format;
    private final long first;

    public MyAxisValueFormatter(String format, long first) {
        this.format = format;
        this.first = first;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return new DateTime((first + (long) value) * 1000).toString(format);
    }
}
