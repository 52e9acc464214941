// Plain stand-in for the chart library's BarChart class.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return getData() == null ? 0f : getData().getBarWidth() / 2f;
    }

    @Override
    protected boolean includeZero() {
        return true;
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<?> set, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        float half = xPadding();
        float base = toPixelY(0f);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float left = toPixelX(e.getX() - half);
            float right = Math.max(toPixelX(e.getX() + half), left + 1f);
            float top = toPixelY(e.getY());
            // Bars here carry no value labels, while the library draws each bar's value by
            // default.
            canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), paint);
        }
    }
}
