/*
 * Hosts a GraphViewFragment in flGraphView. It creates the fragment on first launch with an empty
 * arguments Bundle, and after recreation looks up the existing instance under FRAGMENT_VIEW_GRAPH.
 * Back simply finishes the activity.
 */
package com.sylarex.thingview.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.sylarex.thingview.Constants;
import com.sylarex.thingview.GraphInfo;
import com.sylarex.thingview.R;
import com.sylarex.thingview.fragments.GraphViewFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GraphViewActivity extends AppCompatActivity {
    private final static Gson GSON = new Gson();
    private static final TypeToken<GraphInfo> GRAPH_INFO = new TypeToken<GraphInfo>() {};
    GraphViewFragment viewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_view);
        Bundle args = new Bundle();
        FragmentManager fragmentManager = getFragmentManager();
        if (savedInstanceState != null) {
            // After recreation the FragmentManager has already re-attached the fragment, so it is
            // looked up here rather than added again.
            viewFragment = (GraphViewFragment) fragmentManager.getFragment(savedInstanceState, Constants.FRAGMENT_VIEW_GRAPH);
        } else {
            viewFragment = new GraphViewFragment();
            viewFragment.setArguments(args);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flGraphView, viewFragment);
            transaction.commit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the default Back handling, so the activity closes at
        // once.
        finish();
    }

    private void showException(Exception e) {
        try {
            Toast.makeText(GraphViewActivity.this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }
}
