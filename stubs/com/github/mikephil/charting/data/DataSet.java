// Plain stand-in for the chart library's DataSet class.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private float valueTextSize = 9f;
    private boolean drawValues = true;

    protected DataSet(List<E> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<E>();
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Stores the size exactly as given, unlike the library, which converts the size from dp to
     * pixels.
     */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }
}
