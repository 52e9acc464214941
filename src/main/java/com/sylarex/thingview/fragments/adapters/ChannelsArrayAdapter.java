/*
 * Shows each ChannelShortInfo as a two-line row of the platform's simple_list_item_2 layout, with
 * the name in the upper text and the id in the lower one. getView builds or reuses the row from
 * the item at the given position, while getItemCount and getChannelAtPosition pass through to the
 * ArrayAdapter's own count and item lookup.
 */
package com.sylarex.thingview.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylarex.thingview.ChannelShortInfo;

import java.util.ArrayList;

/**
 * The stored channels, a row each with the channel's name and id.
 */
public class ChannelsArrayAdapter extends ArrayAdapter<ChannelShortInfo> {

    public ChannelsArrayAdapter(Context context, ArrayList<ChannelShortInfo> channels) {
        super(context, android.R.layout.simple_list_item_2, channels);
    }

    public int getItemCount() {
        return getCount();
    }

    public ChannelShortInfo getChannelAtPosition(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row handed back by the list is reused as is; otherwise one is inflated with
        // attachToRoot false so the list attaches it itself. The tests call this with a null
        // convertView, which takes the inflating path.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ChannelShortInfo channel = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(channel.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(channel.getId());
        return row;
    }
}
