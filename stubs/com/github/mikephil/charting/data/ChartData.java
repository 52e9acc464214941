// Plain stand-in for the chart library's ChartData class.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends DataSet<? extends Entry>> {
    private final List<D> dataSets;

    protected ChartData(List<D> dataSets) {
        this.dataSets = new ArrayList<D>(dataSets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * An index outside the list throws here, while the library's ChartData returns null.
     */
    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
