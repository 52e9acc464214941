package com.sylarex.thingview;

import java.util.ArrayList;

/**
 * Gson shape of a feed answer: the channel and its entries.
 */
public class ChannelFeed {
    private ChannelData channel;
    private ArrayList<FeedEntry> feeds = new ArrayList<FeedEntry>();

    public ChannelData getChannel() {
        return channel;
    }

    public ArrayList<FeedEntry> getFeeds() {
        return feeds;
    }

    public static class FeedEntry {
        private String created_at;
        private Integer entry_id;
        private String field1, field2, field3, field4, field5, field6, field7, field8;

        public String getCreatedAt() {
            return created_at;
        }

        /**
         * The value of field 1 to 8, or null when the entry has none.
         */
        public String getField(int index) {
            return new String[]{field1, field2, field3, field4, field5, field6, field7, field8}[index - 1];
        }
    }
}
