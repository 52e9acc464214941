/*
 * Lets the user choose which of the looked-up channels to keep. onCreate parses the JSON list
 * under PARAM_CHANNEL_INFOS into channels, which the adapter displays; each row's checkbox writes
 * back into that same list. The save button walks the list, stores the ChannelData of each
 * selected entry, and then launches MainActivity.
 */
package com.sylarex.thingview.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.thingview.ChannelInfo;
import com.sylarex.thingview.Constants;
import com.sylarex.thingview.R;
import com.sylarex.thingview.data_access.DatabaseManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ConfirmMyChannelsActivity extends Activity {

    private final static Gson GSON = new Gson();
    /**
     * The anonymous subclass keeps the generic list type so Gson builds ChannelInfo items, not
     * plain maps.
     */
    private static final TypeToken<ArrayList<ChannelInfo>> ARRAY_CHANNEL_INFO = new TypeToken<ArrayList<ChannelInfo>>() {
    };

    ListView lvChannels;
    Button bSaveChannels;
    MyChannelsArrayAdapter adapter;
    /**
     * Shared by the adapter and the save handler, so checkbox changes land in the list that save
     * reads.
     */
    ArrayList<ChannelInfo> channels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_my_channels);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Select channels");

        lvChannels = (ListView) findViewById(R.id.lvChannels);
        bSaveChannels = (Button) findViewById(R.id.bSaveChannels);

        String channelsJson = getIntent().getStringExtra(Constants.PARAM_CHANNEL_INFOS);
        channels = GSON.fromJson(channelsJson, ARRAY_CHANNEL_INFO.getType());
        adapter = new MyChannelsArrayAdapter(getBaseContext(), R.id.lvChannels, channels);
        lvChannels.setAdapter(adapter);

        bSaveChannels.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                DatabaseManager dbm = new DatabaseManager(getBaseContext());
                // Unselected entries are skipped. With nothing selected, nothing is saved but
                // MainActivity still opens.
                for (ChannelInfo channel : channels) {
                    if (channel.isSelected()) {
                        dbm.saveChannel(channel.getChannelData());
                    }
                }
                // relaunch main activity
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                // setFlags leaves only NEW_TASK set, so the existing task is not cleared as it is
                // on the single-channel details screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    class MyChannelsArrayAdapter extends ArrayAdapter<ChannelInfo> {

        MyChannelsArrayAdapter(Context context, int rId, ArrayList<ChannelInfo> channels) {
            super(context, rId, channels);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Get the data item for this position
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is not used, so each row gets
            // its own new checkbox and listener.
            View rowView = inflater.inflate(R.layout.item_my_channel, parent, false);
            ChannelInfo channel = getItem(position);

            CheckBox cbSelected = (CheckBox) rowView.findViewById(R.id.cbSelected);
            // Each row shows the channel's own state. isSelected changes only when the user toggles
            // the box.
            cbSelected.setChecked(channel.isSelected());
            // The row position goes into the tag so the listener updates the entry this row shows.
            cbSelected.setTag(position);
            cbSelected.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int position = (Integer) compoundButton.getTag();
                    // Writes into channels, the list the save button iterates.
                    channels.get(position).setSelected(b);
                }
            });

            TextView tvChannelName = (TextView) rowView.findViewById(R.id.tvChannelName);
            tvChannelName.setText(channel.getName());

            return rowView;
        }
    }


}
