/*
 * Shows the channel list and, when the layout also holds the graph explorer fragment, forwards the
 * list's channel picks and deletions to it. On create it sets the toolbar. In a build without the
 * full flag it shows the no-ad dialog once, recording in shared preferences that it was shown. The
 * menu's settings item opens SettingsActivity.
 */
package com.sylarex.thingview.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.sylarex.thingview.BuildConfig;
import com.sylarex.thingview.ChannelShortInfo;
import com.sylarex.thingview.Constants;
import com.sylarex.thingview.R;
import com.sylarex.thingview.fragments.ChannelListFragment;
import com.sylarex.thingview.fragments.GraphExplorerFragment;
import com.sylarex.thingview.fragments.NoADDialogFragment;

/**
 * The channel list and, on a tablet in landscape, the graphs of the chosen channel beside it.
 */
public class MainActivity extends AppCompatActivity implements ChannelListFragment.ChannelChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written before the dialog shows. The dialog therefore appears once until the
        // preferences are cleared, even if the activity is recreated while it is open.
        if (!BuildConfig.ISFULL && !preferences.getBoolean(Constants.PREFERENCE_NOTICED_FULL, false)) {
            preferences.edit().putBoolean(Constants.PREFERENCE_NOTICED_FULL, true).apply();
            new NoADDialogFragment().show(getFragmentManager(), "");
        }
    }

    /**
     * Null when the current layout has no fragmentGraphExplorer, which is what hasGraphViewer
     * reports.
     */
    private GraphExplorerFragment getGraphViewer() {
        return (GraphExplorerFragment) getFragmentManager().findFragmentById(R.id.fragmentGraphExplorer);
    }

    @Override
    public boolean hasGraphViewer() {
        return getGraphViewer() != null;
    }

    @Override
    public void onChangeChannel(ChannelShortInfo cs) {
        getGraphViewer().changeChannel(cs);
    }

    @Override
    public void onDeleteChannel() {
        getGraphViewer().clearFragmentContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
