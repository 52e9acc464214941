package com.sylarex.thingview.adapters;

import com.sylarex.thingview.ChannelData;
import com.sylarex.thingview.ChannelFeed;
import com.sylarex.thingview.GraphEntry;
import com.sylarex.thingview.GraphInfo;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Turns a feed into the graph of one of its fields.
 */
public class GraphAdapter {
    private ChannelFeed channelFeed;

    public GraphAdapter(ChannelFeed channelFeed) {
        this.channelFeed = channelFeed;
    }

    /**
     * @param fieldName "Field" and the field's number, e.g. "Field3"
     * @return the graph with one entry per feed entry whose field holds a number, in time order
     */
    public GraphInfo getGraphInfo(String fieldName) {
        int index = Integer.parseInt(fieldName.substring("Field".length()));
        ChannelData channel = channelFeed.getChannel();
        GraphInfo graphInfo = new GraphInfo();
        graphInfo.setChannelName(channel.getName());
        String name = channel.getFieldName(index);
        graphInfo.setFieldName(name == null ? "" : name);

        ArrayList<GraphEntry> entries = new ArrayList<GraphEntry>();
        for (ChannelFeed.FeedEntry feedEntry : channelFeed.getFeeds()) {
            String value = feedEntry.getField(index);
            try {
                GraphEntry entry = new GraphEntry();
                entry.setValue(Float.parseFloat(value == null ? "" : value));
                entry.setCreatedAt(new DateTime(feedEntry.getCreatedAt()).toDate());
                entries.add(entry);
            } catch (NumberFormatException e) {
                // not a number: no reading
            }
        }
        Collections.sort(entries, new Comparator<GraphEntry>() {
            @Override
            public int compare(GraphEntry lhs, GraphEntry rhs) {
                return lhs.getCreatedAt().compareTo(rhs.getCreatedAt());
            }
        });
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setIndex(i);
        }
        graphInfo.setEntries(entries);
        return graphInfo;
    }
}
