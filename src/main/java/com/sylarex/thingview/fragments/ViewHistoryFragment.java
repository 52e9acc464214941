/*
 * Draws the GraphInfo stored in ActivityParameter as a line chart and lets the user fetch another
 * period through one of two dialogs. Each dialog returns ISO date strings in an Intent, and
 * onActivityResult parses them into a HistoryConnector. The connector fetches each period on the
 * shared cached thread pool and then hands the entries to showEntries on the UI thread. Both
 * periods are plotted against seconds from their own start, so the compare line lies over the main
 * one.
 */
package com.sylarex.thingview.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarex.thingview.ActivityParameter;
import com.sylarex.thingview.ChannelFeed;
import com.sylarex.thingview.ChannelManager;
import com.sylarex.thingview.ComparePresetsDialog;
import com.sylarex.thingview.Constants;
import com.sylarex.thingview.GraphEntry;
import com.sylarex.thingview.GraphInfo;
import com.sylarex.thingview.MyMarkerView;
import com.sylarex.thingview.R;
import com.sylarex.thingview.Utils;
import com.sylarex.thingview.adapters.GraphAdapter;
import com.sylarex.thingview.adapters.MyAxisValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.joda.time.DateTime;

import java.util.ArrayList;

/**
 * Shows a field's readings over a period chosen in ViewHistoryOptionsDialog or ComparePresetsDialog,
 * with the compare period laid over it.
 */
public class ViewHistoryFragment extends Fragment {
    private GraphInfo graphInfo;
    private LineChart chart;
    private TextView tvValueCount;
    private ProgressWheel progressWheel;
    /**
     * The extras of the last period dialog's result, so that the dialog reopens on that choice.
     */
    private Bundle lastChoice = new Bundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_history, container, false);
        // Read once, when the view is made; it must be set before this screen opens, or the title
        // line throws NullPointerException.
        graphInfo = ActivityParameter.getInstance().getGraphInfo();
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.thingview_icon);
        toolbar.setTitle(graphInfo.getChannelName() + " - " + graphInfo.getFieldName());
        tvValueCount = (TextView) view.findViewById(R.id.tvValueCount);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
        progressWheel.setVisibility(View.GONE);
        chart = (LineChart) view.findViewById(R.id.chart1);
        chart.setMarkerView(new MyMarkerView(getActivity(), R.layout.marker_layout, graphInfo.getFieldName()));
        // Only the left axis shows values, and both lines share its scale.
        chart.getAxisRight().setEnabled(false);

        view.findViewById(R.id.bSelectPeriod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHistoryOptionsDialog dialog = new ViewHistoryOptionsDialog();
                // Changes go on a copy, so the compare flag added here never lands in lastChoice.
                // The dialog still opens on the previous choice.
                Bundle args = new Bundle(lastChoice);
                args.putBoolean(Constants.PARAM_ENABLE_COMPARE, true);
                dialog.setArguments(args);
                dialog.setTargetFragment(ViewHistoryFragment.this, Constants.REQUEST_CUSTOM_DIALOG);
                dialog.show(getFragmentManager(), "");
            }
        });
        view.findViewById(R.id.bComparePresets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComparePresetsDialog dialog = new ComparePresetsDialog();
                // onActivityResult reads compare dates from every preset result without checking a
                // flag.
                dialog.setTargetFragment(ViewHistoryFragment.this, Constants.REQUEST_COMPARE_PRESETS_DIALOG);
                dialog.show(getFragmentManager(), "");
            }
        });
        // The first drawing uses the readings already held, with the x axis starting at the first
        // one. With no readings, start is null and only the count, 0, is shown.
        showEntries(graphInfo.getEntries(), null, graphInfo.getEntries().isEmpty() ? null
                : new DateTime(graphInfo.getEntries().get(0).getCreatedAt()), null);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the custom dialog's extras are remembered; a preset result leaves lastChoice as it
        // was.
        if (requestCode == Constants.REQUEST_CUSTOM_DIALOG) {
            lastChoice = data.getExtras();
        }
        HistoryConnector connector = new HistoryConnector();
        connector.start = DateTime.parse(data.getStringExtra(Constants.PARAM_DATE_START));
        connector.end = DateTime.parse(data.getStringExtra(Constants.PARAM_DATE_END));
        // With a custom result and its compare flag false, compareStart stays null and no second
        // fetch happens.
        if (requestCode == Constants.REQUEST_COMPARE_PRESETS_DIALOG
                || data.getBooleanExtra(Constants.PARAM_COMPARE, false)) {
            connector.compareStart = DateTime.parse(data.getStringExtra(Constants.PARAM_COMPARE_START));
            connector.compareEnd = DateTime.parse(data.getStringExtra(Constants.PARAM_COMPARE_END));
        }
        // Shown before the task starts and hidden again in onPostExecute, on success or error
        // alike.
        progressWheel.setVisibility(View.VISIBLE);
        // The cached pool starts this at once even while an earlier fetch is running. Each task
        // draws when it finishes, so the chart shows the fetch that finished last.
        connector.executeOnExecutor(Utils.FULL_TASK_EXECUTOR);
    }

    /**
     * Draws the period, and the compare period as a second line; x is seconds from each period's start.
     */
    private void showEntries(ArrayList<GraphEntry> entries, ArrayList<GraphEntry> compareEntries, DateTime start,
                             DateTime compareStart) {
        tvValueCount.setText(entries.size() + " " + getString(R.string.values));
        // Null only on the first drawing when there are no readings, so no chart data is set.
        if (start == null) {
            return;
        }
        LineDataSet set = toDataSet(entries, start, graphInfo.getFieldName(), Color.RED);
        LineData data = compareEntries == null ? new LineData(set)
                : new LineData(set, toDataSet(compareEntries, compareStart, getString(R.string.compare), Color.BLUE));
        chart.setData(data);
        // A throwaway GraphInfo lets Utils pick the date pattern from this period's own span; a
        // span under a day gives HH:mm.
        GraphInfo period = new GraphInfo();
        period.setEntries(entries);
        // The formatter adds back the main period's start, so every label shows a main-period
        // time, also at x values where compare points lie.
        chart.getXAxis().setValueFormatter(new MyAxisValueFormatter(Utils.getDateTimeFormatForTimeAxis(period),
                start.getMillis() / 1000));
    }

    private LineDataSet toDataSet(ArrayList<GraphEntry> entries, DateTime start, String label, int color) {
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (GraphEntry graphEntry : entries) {
            // Long division drops fractions of a second: a reading 90500 ms after start sits at x
            // = 90.
            Entry entry = new Entry((graphEntry.getCreatedAt().getTime() - start.getMillis()) / 1000, graphEntry.getValue());
            // Keeps the reading on the chart entry so chart components such as the marker can get
            // it back.
            entry.setData(graphEntry);
            values.add(entry);
        }
        LineDataSet set = new LineDataSet(values, label);
        set.setColor(color);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Fetches the field between the chosen dates, and between the compare dates when there are some.
     */
    class HistoryConnector extends AsyncTask<Void, Void, Void> {
        /**
         * Set on the UI thread before the task runs and only read in the background.
         */
        DateTime start, end, compareStart, compareEnd;
        ArrayList<GraphEntry> entries, compareEntries;
        Exception exception;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                entries = fetch(start, end);
                // A failure in either fetch stops the rest and is kept in exception, and nothing
                // from the run is drawn.
                if (compareStart != null) {
                    compareEntries = fetch(compareStart, compareEnd);
                }
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }

        private ArrayList<GraphEntry> fetch(DateTime from, DateTime to) throws Exception {
            ChannelFeed feed = new ChannelManager().getSingleFieldFeedBetweenDates(graphInfo.getServerUrl(),
                    graphInfo.getChannelId(), graphInfo.getApiKEY(), graphInfo.getFieldIndex(), null,
                    graphInfo.getTimeScale(), null, graphInfo.getAverage(), graphInfo.getMedian(), graphInfo.getSum(),
                    from, to, graphInfo.getMin(), graphInfo.getMax());
            // The feed carries only this field, so its readings come out under the same field
            // number, sorted by time.
            return new GraphAdapter(feed).getGraphInfo("Field" + graphInfo.getFieldIndex()).getEntries();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Null when the fragment was detached during the fetch, in which case no view is
            // touched.
            if (getActivity() == null) {
                return;
            }
            progressWheel.setVisibility(View.GONE);
            if (exception != null) {
                Toast.makeText(getActivity(), "Error " + exception.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                showEntries(entries, compareEntries, start, compareStart);
            }
        }
    }
}
