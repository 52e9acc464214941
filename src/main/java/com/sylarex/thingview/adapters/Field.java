/*
 * Pairs a field number with its name and gives the row text an ArrayAdapter shows, e.g. "Field 3:
 * Humidity".
 */
package com.sylarex.thingview.adapters;

/**
 * A named field of a channel.
 */
public class Field {
    private int index;
    private String name;

    public Field(int index, String name) {
        this.index = index;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Field " + index + ": " + name;
    }
}
