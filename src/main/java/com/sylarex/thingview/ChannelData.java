/*
 * Holds a channel's id, name, description, eight field names, read key, user key, public flag and
 * server address. getFieldIndexes checks fields 1 to 8 through getFieldName and keeps the named
 * ones, and getFields turns those numbers into Field rows for a list.
 */
package com.sylarex.thingview;

import com.sylarex.thingview.adapters.Field;

import java.util.ArrayList;

/**
 * The channel object of a feed, plus the keys, public flag and server that the app sets.
 */
public class ChannelData {
    private int id;
    private String name;
    private String description;
    private String field1, field2, field3, field4, field5, field6, field7, field8;
    /**
     * Empty rather than null until a key is set.
     */
    private String apiKey = "";
    private String userKey = "";
    /**
     * ChannelInfo sets 1 for a public channel and 0 otherwise, and DatabaseManager stores it as
     * is.
     */
    private int publicFlag;
    private String serverUrl;

    public ChannelData() {
    }

    ChannelData(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The name of field 1 to 8, or null when the field is not named.
     */
    public String getFieldName(int index) {
        // Builds the eight names in order and picks index - 1, so 3 gives field3. index must be 1
        // to 8, because 0 or 9 throws ArrayIndexOutOfBoundsException.
        return new String[]{field1, field2, field3, field4, field5, field6, field7, field8}[index - 1];
    }

    /**
     * Numbers of the named fields, e.g. [1, 2, 4].
     */
    public ArrayList<Integer> getFieldIndexes() {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int i = 1; i <= 8; i++) {
            // Null and empty names both count as unnamed: if field1 is "Temp", field3 is "" and
            // the rest are null, the result is [1].
            if (!Utils.isNullOrEmpty(getFieldName(i))) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    public ArrayList<Field> getFields() {
        ArrayList<Field> fields = new ArrayList<Field>();
        // Each Field pairs the number with the same name getFieldName returns.
        for (int index : getFieldIndexes()) {
            fields.add(new Field(index, getFieldName(index)));
        }
        return fields;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getPublicFlag() {
        return publicFlag;
    }

    public void setPublicFlag(int publicFlag) {
        this.publicFlag = publicFlag;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
