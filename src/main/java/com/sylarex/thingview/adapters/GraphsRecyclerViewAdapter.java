/*
 * Binds a list of GraphInfo to two-line rows, with the field name on the first line and the
 * formatted value of the last entry on the second. The adapter holds the list by reference, so the
 * owner can change it and notify the adapter. getGraphAtPosition lets a tap handler map a row
 * position back to its graph.
 */
package com.sylarex.thingview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarex.thingview.GraphEntry;
import com.sylarex.thingview.GraphInfo;
import com.sylarex.thingview.Utils;

import java.util.ArrayList;

/**
 * The graphs of a channel, a row each with the field's name and last value.
 */
public class GraphsRecyclerViewAdapter extends RecyclerView.Adapter<GraphsRecyclerViewAdapter.GraphViewHolder> {
    private final ArrayList<GraphInfo> graphInfos;

    public GraphsRecyclerViewAdapter(ArrayList<GraphInfo> graphInfos) {
        this.graphInfos = graphInfos;
    }

    public GraphInfo getGraphAtPosition(int position) {
        return graphInfos.get(position);
    }

    @Override
    public GraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GraphViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(GraphViewHolder holder, int position) {
        GraphInfo graphInfo = graphInfos.get(position);
        ArrayList<GraphEntry> entries = graphInfo.getEntries();
        holder.tvField.setText(graphInfo.getFieldName());
        // The last entry is the latest only because GraphAdapter sorts entries by time. An empty
        // graph shows a blank instead of reaching get(-1). With the "0.##" format, 20.0 shows as
        // "20" and 20.5 as "20.5".
        holder.tvLastValue.setText(entries.isEmpty() ? "" : Utils.getFormatedValue(entries.get(entries.size() - 1)));
    }

    @Override
    public int getItemCount() {
        return graphInfos.size();
    }

    static class GraphViewHolder extends RecyclerView.ViewHolder {
        final TextView tvField;
        final TextView tvLastValue;

        GraphViewHolder(View view) {
            super(view);
            tvField = (TextView) view.findViewById(android.R.id.text1);
            tvLastValue = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
