/*
 * Carries one field's readings with the channel name, server, channel id, key and fetch options,
 * so a screen can both draw the graph and fetch the field again with the same settings.
 * ViewHistoryFragment passes the server, id, key, field index, time scale and the average, median,
 * sum, min and max strings to its history request. Utils reads the entries to choose an axis date
 * format.
 */
package com.sylarex.thingview;

import java.util.ArrayList;

/**
 * One field's graph: its readings and the options it is fetched with.
 */
public class GraphInfo {
    public enum GraphType {Line, Columns}

    private String channelName;
    private String fieldName;
    /**
     * Starts as an empty list, so readers such as the row adapter can call isEmpty before any set.
     * setEntries replaces the list itself and does not copy it.
     */
    private ArrayList<GraphEntry> entries = new ArrayList<GraphEntry>();
    private String serverUrl;
    private String channelId;
    /**
     * The key sent with each history request for this channel.
     */
    private String apiKEY;
    private int fieldIndex;
    private String resultCount;
    /**
     * Defaults to 1 and goes unchanged into the history request as its time scale.
     */
    private int timeScale = 1;
    private String days;
    /**
     * The average, median, sum, min and max options are kept as strings and passed to the request
     * as they are, with no check in the fragment that sends them.
     */
    private String average;
    private String median;
    private String sum;
    private String min;
    private String max;
    private String color;
    /**
     * A new graph draws as a line until it is set to Columns.
     */
    private GraphType grapType = GraphType.Line;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public ArrayList<GraphEntry> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<GraphEntry> entries) {
        this.entries = entries;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getApiKEY() {
        return apiKEY;
    }

    public void setApiKEY(String apiKEY) {
        this.apiKEY = apiKEY;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public void setFieldIndex(int fieldIndex) {
        this.fieldIndex = fieldIndex;
    }

    public String getResultCount() {
        return resultCount;
    }

    public void setResultCount(String resultCount) {
        this.resultCount = resultCount;
    }

    public int getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(int timeScale) {
        this.timeScale = timeScale;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getMedian() {
        return median;
    }

    public void setMedian(String median) {
        this.median = median;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public GraphType getGrapType() {
        return grapType;
    }

    public void setGrapType(GraphType grapType) {
        this.grapType = grapType;
    }
}
