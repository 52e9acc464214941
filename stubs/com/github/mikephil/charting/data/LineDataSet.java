// Plain stand-in for the chart library's LineDataSet class.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private int circleColor = 0xFF8CEAFF;
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private boolean drawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /**
     * Keeps the width exactly as given, unlike the library, which converts the width from dp to
     * pixels.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }
}
