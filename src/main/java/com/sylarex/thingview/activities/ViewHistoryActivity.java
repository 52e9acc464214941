/*
 * Inflates the history layout and places a ViewHistoryFragment in flViewHistory.
 */
package com.sylarex.thingview.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sylarex.thingview.R;
import com.sylarex.thingview.fragments.ViewHistoryFragment;

/**
 * Hosts ViewHistoryFragment, which shows the GraphInfo of ActivityParameter over chosen periods.
 */
public class ViewHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history);
        // Skipped on recreation, when the restored fragment is already in the frame; adding it
        // again would put two fragments there.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.flViewHistory, new ViewHistoryFragment()).commit();
        }
    }
}
