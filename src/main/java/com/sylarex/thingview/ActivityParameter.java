/*
 * A process-wide singleton holding one GraphInfo, which one screen sets before opening another
 * that reads it back. It keeps only the last value set and is null before the first set.
 */
package com.sylarex.thingview;

/**
 * Hands the GraphInfo over to GraphViewActivity and ViewHistoryActivity.
 */
public class ActivityParameter {
    private static final ActivityParameter INSTANCE = new ActivityParameter();
    private GraphInfo graphInfo;

    public static ActivityParameter getInstance() {
        return INSTANCE;
    }

    public GraphInfo getGraphInfo() {
        return graphInfo;
    }

    public void setGraphInfo(GraphInfo graphInfo) {
        this.graphInfo = graphInfo;
    }
}
