// Plain stand-in for the chart library's YAxis class.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean startAtZero = true;
    private float dashLength;
    private float dashSpace;
    private float dashPhase;
    private boolean limitLinesBehindData;

    /**
     * Neither this nor the dashed grid takes effect here, unlike the library.
     */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.dashLength = lineLength;
        this.dashSpace = spaceLength;
        this.dashPhase = phase;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        this.limitLinesBehindData = behind;
    }
}
