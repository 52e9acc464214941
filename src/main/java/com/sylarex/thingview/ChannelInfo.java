package com.sylarex.thingview;

import java.util.ArrayList;

/**
 * One channel of the user's channels.json, and whether the user keeps it ticked.
 */
public class ChannelInfo {
    private int id;
    private String name;
    private String description;
    private boolean public_flag;
    private ArrayList<ApiKey> api_keys = new ArrayList<ApiKey>();
    private String serverUrl;
    private String userKey;
    private boolean selected = true;

    public String getName() {
        return name;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The channel to store, with the read key: the one that is not a write key.
     */
    public ChannelData getChannelData() {
        ChannelData data = new ChannelData(id, name, description);
        data.setPublicFlag(public_flag ? 1 : 0);
        for (ApiKey key : api_keys) {
            if (!key.write_flag) {
                data.setApiKey(key.api_key);
            }
        }
        data.setServerUrl(serverUrl);
        data.setUserKey(userKey);
        return data;
    }

    static class ApiKey {
        String api_key;
        boolean write_flag;
    }
}
