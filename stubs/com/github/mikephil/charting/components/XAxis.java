// Plain stand-in for the chart library's XAxis class.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
