// Plain stand-in for the chart library's LineChart class.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<?> set, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY());
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        // Only a single entry gets a dot here; by default the library draws a circle at every
        // value of a line.
        if (set.getEntryCount() == 1) {
            Entry e = set.getEntryForIndex(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), paint.getStrokeWidth() * 2f, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }
}
