/*
 * An immutable row of the channels table as DatabaseManager.getChannelList reads it. id is the
 * channel number kept as text, and isPublic is true only when the stored flag was 1.
 */
package com.sylarex.thingview;

/**
 * A channel as stored in the database.
 */
public class ChannelShortInfo {
    /**
     * This is the table's own AUTOINCREMENT key, not the channel id, and deleteChannel takes this
     * one.
     */
    private long dbId;
    private String id;
    private String name;
    private String serverUrl;
    private String apiKey;
    private String userKey;
    private boolean isPublic;

    public ChannelShortInfo(long dbId, String id, String name, String serverUrl, String apiKey, String userKey,
                            boolean isPublic) {
        this.dbId = dbId;
        this.id = id;
        this.name = name;
        this.serverUrl = serverUrl;
        this.apiKey = apiKey;
        this.userKey = userKey;
        this.isPublic = isPublic;
    }

    public long getDbId() {
        return dbId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
