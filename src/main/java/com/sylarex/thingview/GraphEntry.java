/*
 * A single numeric reading with its time and its position in the time-sorted list. GraphAdapter
 * sets index only after sorting, so index 0 is the earliest reading.
 */
package com.sylarex.thingview;

import java.util.Date;

/**
 * One reading of a field.
 */
public class GraphEntry {
    private float value;
    private Date createdAt;
    private int index;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
