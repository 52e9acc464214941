/*
 * Hosts a GraphExplorerFragment in flGraphExplorer. On first creation it builds the fragment and
 * passes it the CHANNEL_INFO string from the launching intent as an argument. After recreation it
 * takes back the instance that onSaveInstanceState stored under FRAGMENT_EXPLORER, so the channel
 * info lives in the fragment's arguments, not in the activity.
 */
package com.sylarex.thingview.activities;

import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.sylarex.thingview.Constants;
import com.sylarex.thingview.R;
import com.sylarex.thingview.fragments.GraphExplorerFragment;

public class GraphExplorerActivity extends AppCompatActivity {
    GraphExplorerFragment explorerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_explorer);

        // After recreation the FragmentManager has already re-attached the fragment, so only the
        // reference is fetched; adding it again would create a duplicate.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            explorerFragment = (GraphExplorerFragment) getFragmentManager().getFragment(savedInstanceState, Constants.FRAGMENT_EXPLORER);
        } else {
            String channelInfo = getIntent().getStringExtra(Constants.CHANNEL_INFO);

            explorerFragment = new GraphExplorerFragment();
            Bundle args = new Bundle();
            // A missing extra is passed through as null.
            args.putString(Constants.CHANNEL_INFO, channelInfo);
            explorerFragment.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.flGraphExplorer, explorerFragment);
            transaction.commit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // putFragment needs the fragment to be attached to this manager; it stores a reference
        // that getFragment resolves in onCreate.
        getFragmentManager().putFragment(savedInstanceState, Constants.FRAGMENT_EXPLORER, explorerFragment);
    }

    private void showException(Exception e) {
        try {
            Toast.makeText(GraphExplorerActivity.this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }
}
