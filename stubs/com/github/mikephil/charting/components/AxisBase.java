// Plain stand-in for the chart library's AxisBase class.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private boolean enabled = true;
    private IAxisValueFormatter valueFormatter;

    /**
     * Ignored here, unlike the library, which hides a disabled axis.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
