/*
 * Shows the channel found by the add-channel search so the user can confirm it, then saves it.
 * onCreate rebuilds ChannelData from the JSON extra under Constants.CHANNEL_DATA and fills in the
 * name, description and a list of fields. The done button stores that same object through
 * DatabaseManager and restarts MainActivity in a fresh task.
 */
package com.sylarex.thingview.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.thingview.ChannelData;
import com.sylarex.thingview.Constants;
import com.sylarex.thingview.R;
import com.sylarex.thingview.adapters.Field;
import com.sylarex.thingview.adapters.FieldsArrayAdapter;
import com.sylarex.thingview.data_access.DatabaseManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AddChannelDetailsActivity extends AppCompatActivity {

    private static final Gson GSON = new Gson();
    /**
     * The anonymous subclass keeps the generic type at runtime, which Gson needs to know what to
     * build.
     */
    private static final TypeToken<ChannelData> CHANNEL_DATA = new TypeToken<ChannelData>() {
    };
    private ChannelData channelData;
    private FieldsArrayAdapter fieldsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_channel_details);
        final Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setTitle(getString(R.string.title_confirm_channel));
        tb.setNavigationIcon(R.drawable.thingview_icon);
        // get the channel data to set
        String channelJson = (String) getIntent().getExtras().get(Constants.CHANNEL_DATA);
        channelData = GSON.fromJson(channelJson, CHANNEL_DATA.getType());
        ((TextView) findViewById(R.id.tvName)).setText(channelData.getName());
        ((TextView) findViewById(R.id.tvDescription)).setText(channelData.getDescription());
        ListView lvFields = (ListView) findViewById(R.id.lvFields);
        ArrayList<Field> fields = channelData.getFields();
        // The adapter displays the list held by channelData itself.
        fieldsAdapter = new FieldsArrayAdapter(getBaseContext(), fields);
        lvFields.setAdapter(fieldsAdapter);
        setListeners();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    private void setListeners() {
        Button bAddChannelDone = (Button) findViewById(R.id.bAddChannelDone);
        bAddChannelDone.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                DatabaseManager dbManager = new DatabaseManager(getBaseContext());
                // Saves the object as received, with the API key, user key, server URL and public
                // flag set by the previous screen.
                dbManager.saveChannel(channelData);
                // relaunch main activity
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the add screens from the back stack,
                // so Back from MainActivity does not come back here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
