/*
 * Shows one channel field's entries as a line or bar chart, chosen by the graph type of the
 * GraphInfo read from ActivityParameter. onCreateView inflates the layout that matches that type
 * and calls loadGraphics, which dispatches to the setupGraphics overload for the chart class; that
 * overload calls setChartData, which plots each entry at its seconds after the first entry and
 * stores the min, max and last entries through setLegendValues for the radio buttons.
 * FeedConnector fetches the feed off the main thread, replaces the entries and calls loadGraphics
 * again. The reload button and a Timer-driven auto refresh both start it; the timer is cancelled
 * in onPause and rebuilt in onResume when it is null.
 */
package com.sylarex.thingview.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarex.thingview.ActivityParameter;
import com.sylarex.thingview.ChannelFeed;
import com.sylarex.thingview.ChannelManager;
import com.sylarex.thingview.GraphEntry;
import com.sylarex.thingview.GraphInfo;
import com.sylarex.thingview.MyMarkerView;
import com.sylarex.thingview.MyPreferences;
import com.sylarex.thingview.R;
import com.sylarex.thingview.Utils;
import com.sylarex.thingview.activities.ViewHistoryActivity;
import com.sylarex.thingview.adapters.GraphAdapter;
import com.sylarex.thingview.adapters.MyAxisValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

/**
 * Displays the configured graph and data as line or bar diagram using MPAndroid chart
 */
public class GraphViewFragment extends Fragment {
    private static final Gson GSON = new Gson();
    private static final TypeToken<GraphInfo> GRAPH_INFO = new TypeToken<GraphInfo>() {};
    /**
     * Typed as the common chart base so highLightGraphEntry works for both line and bar charts;
     * loadGraphics reassigns it on every redraw.
     */
    private BarLineChartBase mChart;
    private SeekBar mSeekBarX, mSeekBarY;
    /**
     * tvValueCount must be looked up before loadGraphics runs, because loadGraphics writes the
     * entry count into it.
     */
    private TextView tvX, tvY, tvValueCount;
    /**
     * Root view inflated in onCreateView; loadGraphics and setLegendValues find their children in
     * it, so neither may run before onCreateView has set it.
     */
    private View view;

    private GraphInfo graphInfo;
    /**
     * Holds the same object as graphInfo, so the entries a refresh writes into graphInfo also show
     * up here.
     */
    private GraphInfo originalGraphInfo;
    /**
     * Set only by setLegendValues, which runs only when the data has at least one entry, so they
     * stay null until data has been plotted.
     */
    private GraphEntry minEntry;
    private GraphEntry maxEntry;
    private GraphEntry lastEntry;
    /**
     * Origin for highlighting; it must be the same entry setChartData measured x values from, or
     * highlights land at the wrong x.
     */
    private GraphEntry firstEntry;
    /**
     * Null whenever no refresh is scheduled; onResume relies on this to decide whether to start a
     * new timer.
     */
    Timer autoRefreshTimer;
    private ProgressWheel progressWheel;

    String graphInfoJSON = "";

    public GraphViewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Any failure during setup is shown as a toast and the method still returns view, which is
        // null if inflating failed on first creation.
        try{
            this.graphInfoJSON = "";
            // A null GraphInfo here throws on the next line, and the catch below turns that into a
            // toast.
            graphInfo = ActivityParameter.getInstance().getGraphInfo();

            // The layout choice must match the cast in loadGraphics: chart1 has to be a BarChart
            // in the bar layout, or the cast there throws.
            if (graphInfo.getGrapType() == GraphInfo.GraphType.Columns) {
                view = inflater.inflate(R.layout.fragment_view_graph_bar, container, false);

            } else {
                view = inflater.inflate(R.layout.fragment_view_graph, container, false);
            }

            this.originalGraphInfo = graphInfo;
            tvValueCount = (TextView) view.findViewById(R.id.tvValueCount);
            // Runs after tvValueCount is found because it writes the count into it; it also fills
            // minEntry, maxEntry and lastEntry for the buttons set up below.
            loadGraphics();
            progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
            FloatingActionButton fabReload = (FloatingActionButton) view.findViewById(R.id.fabReload);
            fabReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressWheel.setVisibility(View.VISIBLE);
                    // Each click needs a new FeedConnector, because an AsyncTask instance can be
                    // executed only once.
                    new FeedConnector().executeOnExecutor(Utils.FULL_TASK_EXECUTOR);
                }
            });

            FloatingActionButton fabHistory = (FloatingActionButton) view.findViewById(R.id.fabHistory);
            fabHistory.setVisibility(View.VISIBLE);
            fabHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewHistoryActivity.class);
                    // Hands the current graphInfo, including entries fetched by any refresh, to
                    // the history screen through the singleton.
                    ActivityParameter.getInstance().setGraphInfo(GraphViewFragment.this.graphInfo);
                    startActivity(intent);
                }
            });

            // Toolbar
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.thingview_icon);
            toolbar.setTitle(graphInfo.getChannelName());
            TextView tvChannelTitle = (TextView) view.findViewById(R.id.tvChannelTitle);
            tvChannelTitle.setTypeface(null, Typeface.ITALIC);
            // compareTo returning non-zero means the field name is not empty; for example a field
            // named "Temp" gives the title suffix " - Temp".
            if (graphInfo.getFieldName().compareTo("") != 0) {
                tvChannelTitle.setText(" - " + graphInfo.getFieldName());
            } else {
                tvChannelTitle.setText("");
            }

            if (graphInfo.getEntries().size() > 0) {
                // Without entries firstEntry stays null, but the buttons then do nothing, since
                // their highlight entries are also still null.
                firstEntry = graphInfo.getEntries().get(0);
            }

            // Min, Max, Last etc
            RadioButton rbuttonLast = (RadioButton) view.findViewById(R.id.btnLast);
            rbuttonLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Last
                    highLightGraphEntry(lastEntry, firstEntry);
                }
            });

            RadioButton rbuttonMIN = (RadioButton) view.findViewById(R.id.btnMin);
            rbuttonMIN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Min
                    highLightGraphEntry(minEntry, firstEntry);
                }
            });

            RadioButton rbuttonMAX = (RadioButton) view.findViewById(R.id.btnMax);
            rbuttonMAX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Max
                    highLightGraphEntry(maxEntry, firstEntry);
                }
            });

            // The timer's first run has zero delay, so enabling auto refresh also triggers a fetch
            // right after the view is built.
            this.setupAutoRefresh();

        }
        catch (Exception ex)
        {
            showException(ex);
        }

        return view;
    }

    /**
     * Positions highlighter mark on graph, relative to the first entry
     */
    void highLightGraphEntry(GraphEntry highlightGraphEntry, GraphEntry firstEntry)
    {
        // A null entry means no data has been plotted yet, so nothing is highlighted.
        if (highlightGraphEntry!=null)
        {
            // Both times are cut to whole seconds to match the x values from setChartData; with
            // the first entry at 10:00:00 and the highlighted one at 10:05:30, diff is 330.
            long first = firstEntry.getCreatedAt().getTime()/1000;
            long highlightMillis = highlightGraphEntry.getCreatedAt().getTime()/1000;

            long diff = highlightMillis - first;

            // Highlights x = diff in data set 0 (the only data set); the false argument keeps the
            // selection listener from running, so the marker content is not refreshed by this
            // call.
            mChart.highlightValue(diff, 0, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the auto refresh that onPause stopped. On the first resume the timer that
        // onCreateView started is still set.
        if (autoRefreshTimer == null) setupAutoRefresh();
    }

    @Override
    public void onDestroy() {
    super.onDestroy();
    }

    @Override
    public void onPause() {

    // Cancelling stops later runs while paused, and setting the field to null tells onResume to
    // build a new timer.
    if (autoRefreshTimer!= null)
    {
        autoRefreshTimer.cancel();
        autoRefreshTimer = null;
    }

    super.onPause();
    }

    /**
     * Loads graphic using MPAndroid library
     */
    private void loadGraphics() {
        // Uses the entries as they stand, so after a fetch it shows the new count, for example
        // "120 " plus the localized word for values.
        tvValueCount.setText(graphInfo.getEntries().size() + " " + getString(R.string.values));
        mChart = (BarLineChartBase) view.findViewById(R.id.chart1);

        // Each branch casts to the concrete chart class so the matching setupGraphics overload is
        // chosen at compile time.
        if (graphInfo.getGrapType() == GraphInfo.GraphType.Columns) {
            BarChart chart1 = (BarChart) view.findViewById(R.id.chart1);
            setupGraphics(chart1, graphInfo);
        } else {
            LineChart chart1 = (LineChart) view.findViewById(R.id.chart1);
            setupGraphics(chart1, graphInfo);
        }
    }

    /**
     * Setup Auto-Refresh based on shared preferences
     */
    private void setupAutoRefresh() {

        // When auto refresh is disabled no timer is created and autoRefreshTimer stays null, so
        // each onResume checks the preference again.
        if (MyPreferences.isAutoRefreshEnabled()) {
            int seconds = MyPreferences.getAutorefreshTime();
            // Created on the thread that runs this method, which for the lifecycle callbacks here
            // is the UI thread; the timer thread posts to it because views and AsyncTask must be
            // touched there.
            final Handler handler = new Handler();
            this.autoRefreshTimer = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                progressWheel.setVisibility(View.VISIBLE);
                                new FeedConnector().executeOnExecutor(Utils.FULL_TASK_EXECUTOR);

                            } catch (Exception e) {
                                Log.d("A", e.getMessage());
                            }
                        }
                    });
                }
            };
            // The period is in milliseconds, so a setting of 60 seconds gives 60000; Timer rejects
            // a period of zero or less with IllegalArgumentException.
            autoRefreshTimer.schedule(doAsynchronousTask, 0, seconds * 1000);
        }
    }

    /**
     * Shows the error as a toast
     */
    private void showException(Exception ex){

        try {
            // getActivity is null once the fragment is detached, for example when a fetch finishes
            // after the user left; the error is then dropped.
            if (getActivity()!=null) {

                Toast.makeText(getActivity(), "Error " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception e)
        {
        }
    }

    //region( PRIVATE METHODS)

    // Pulls entries off the server
    private class FeedConnector extends AsyncTask
    {
        /**
         * Written in doInBackground on a worker thread and read in onPostExecute on the UI thread
         * after the task completes.
         */
        private ChannelFeed channelFeed;
        /**
         * Carries a failure from the worker thread to onPostExecute, where views may be touched.
         */
        private Exception exception;

        protected void onPreExecute(){
            super.onPreExecute();
        }

        /**
         * The arguments are ignored; every request parameter comes from the enclosing fragment's
         * graphInfo.
         */
        protected Object doInBackground(Object... urls) {

            try {

                ChannelManager manager = new ChannelManager();
                channelFeed = manager.getSingleFieldFeed(graphInfo.getServerUrl(), // serverURL,
                        graphInfo.getChannelId(), // channelId,
                        graphInfo.getApiKEY(),   //readKEY,
                        graphInfo.getFieldIndex(),
                        graphInfo.getResultCount(),
                        graphInfo.getTimeScale(),
                        graphInfo.getDays(),
                        graphInfo.getAverage(),
                        graphInfo.getMedian(),
                        graphInfo.getSum(),
                        graphInfo.getMin(),
                        graphInfo.getMax());
            } catch (Exception e) {
                exception = e;
            }

            return null;
        }

        protected void onPostExecute(Object feed) {
            super.onPostExecute(feed);

            try {
                // The wheel is hidden before either branch so it does not keep spinning after an
                // error.
                progressWheel.setVisibility(View.INVISIBLE);

                if (exception != null) {
                    showException(exception);
                } else {
                    // Map data to graph
                    GraphAdapter graphAdapter = new GraphAdapter(channelFeed);

                    // The adapter is keyed by "Field" plus the index, for example field index 3
                    // gives "Field3".
                    String fieldName = "Field" + graphInfo.getFieldIndex();
                    GraphInfo newGraphInfo = graphAdapter.getGraphInfo(fieldName);
                    ArrayList<GraphEntry> newEntries = newGraphInfo.getEntries();

                    // Overwrites the entries of the shared graphInfo, which loadGraphics and the
                    // history button read afterwards.
                    graphInfo.setEntries(newEntries);
                    // Highlighting is relative to the first entry of the current data
                    if (newEntries != null && newEntries.size() > 0) {
                        firstEntry = newEntries.get(0);
                    }

                    // Rebuilds the chart and the min, max and last labels from the new entries.
                    loadGraphics();
                }
            } catch (Exception e) {
                showException(e);
            }
        }
    }

    private void setupGraphics(LineChart mChart, GraphInfo graphInfo) {
        mChart.invalidate();
        mChart.setSelected(false);
        // A large distance lets taps far from any point still select the nearest one.
        mChart.setMaxHighlightDistance(2000);

        MyMarkerView markerView = new MyMarkerView(getActivity(), R.layout.marker_layout, graphInfo.getFieldName());
        mChart.setMarkerView(markerView);

        // The listener shows the GraphEntry that setChartData attached to each chart entry; the
        // mChart it reads is this method's parameter, not the field.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                MyMarkerView markerView = (MyMarkerView) mChart.getMarkerView();
                markerView.setContent((GraphEntry) e.getData());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setHighlightPerDragEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        mChart.setNoDataTextDescription("no data available");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);

        // With the preference on, pinch zoom is off and each axis scales on its own; otherwise one
        // pinch scales both axes together.
        if (MyPreferences.zoomAxesIndependently()) {
            mChart.setPinchZoom(false);
            mChart.setScaleXEnabled(true);
            mChart.setScaleYEnabled(true);
        } else {
            // if disabled, scaling can be done on x- and y-axis separately
            mChart.setPinchZoom(true);
        }

        // Only the left axis is used, and setChartData configures it.
        mChart.getAxisRight().setEnabled(false);

        setChartData(mChart, graphInfo);

        // get the legend
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.LINE);
    }

    private void setupGraphics(BarChart mChart, GraphInfo graphInfo) {
        mChart.invalidate();
        mChart.setSelected(false);
        // The bar version does the same setup as the line version, but also enables scaling
        // explicitly and keeps the legend at its default position.
        mChart.setMarkerView(null);
        mChart.setMaxHighlightDistance(2000);

        MyMarkerView markerView = new MyMarkerView(getActivity(), R.layout.marker_layout, graphInfo.getFieldName());
        mChart.setMarkerView(markerView);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                MyMarkerView markerView = (MyMarkerView) mChart.getMarkerView();
                markerView.setContent((GraphEntry) e.getData());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        mChart.setDrawGridBackground(false);

        mChart.setDescription("");
        mChart.setNoDataTextDescription("no data available");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        if (MyPreferences.zoomAxesIndependently()) {
            mChart.setPinchZoom(false);
            mChart.setScaleXEnabled(true);
            mChart.setScaleYEnabled(true);
        } else {
            // if disabled, scaling can be done on x- and y-axis separately
            mChart.setPinchZoom(true);
        }

        mChart.getAxisRight().setEnabled(false);

        setChartData(mChart, graphInfo);

        // get the legend
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    private void setChartData(LineChart mChart, GraphInfo graphInfo) {
        // The seeds make any real value replace them; the strict comparisons keep the earliest of
        // equal values, so values 5, 3, 3, 8 give the min at index 1 and the max at index 3.
        GraphEntry minEntry = new GraphEntry();
        GraphEntry maxEntry = new GraphEntry();

        minEntry.setValue(Float.MAX_VALUE);
        maxEntry.setValue(-Float.MAX_VALUE);
        int entryCount = graphInfo.getEntries().size();
        ArrayList<Entry> values = new ArrayList<Entry>();
        long first = 0;


        // Find first entry
        if (entryCount > 0) {
            // Reads the graphInfo field, which is also the object every call here passes as the
            // parameter, so the origin matches the plotted list.
            DateTime firstDT = new DateTime(this.graphInfo.getEntries().get(0).getCreatedAt());
            first = firstDT.getMillis() / 1000;
        }

        for (int i = 0; i < entryCount; i++) {
            GraphEntry entry = graphInfo.getEntries().get(i);

            if (entry.getValue() < minEntry.getValue()) {
                minEntry = entry;
            }

            if (entry.getValue() > maxEntry.getValue()) {
                maxEntry = entry;
            }

            DateTime current = new DateTime(entry.getCreatedAt());

            // Stores each entry's position in the list on the entry itself.
            entry.setIndex(i);

            // The x value is seconds after the first entry; with the first at 12:00:00, an entry
            // at 12:01:15 is plotted at x = 75.
            Entry graphEntry = new Entry(((current.getMillis() / 1000) - first), entry.getValue());
            graphEntry.setData(entry);
            values.add(graphEntry);
        }

        // With no data the legend is left alone, so minEntry, maxEntry and lastEntry keep the
        // values of the last non-empty load.
        if (values.size() > 0) {
            // Last means last in list order, which is taken as the newest reading.
            setLegendValues(minEntry, maxEntry, graphInfo.getEntries().get(graphInfo.getEntries().size() - 1));
        }

        YAxis yAxis = mChart.getAxisLeft();
        // Lets the y axis fit the data range instead of always including zero.
        yAxis.setStartAtZero(false);
        yAxis.enableGridDashedLine(10F, 10F, 0F);
        yAxis.setDrawLimitLinesBehindData(true);

        LineDataSet set1 = new LineDataSet(values, graphInfo.getFieldName());

        // Red is the fallback; a missing or unparsable color string makes parseColor throw, and
        // the empty catch keeps red.
        int MyColor = Utils.getJavaColor("red");

        try {
            MyColor = Color.parseColor(graphInfo.getColor());
        } catch (Exception ex) {

        }

        set1.setColor(MyColor);
        set1.setCircleColor(MyColor);
        set1.setLineWidth(1f);
        set1.setCircleSize(2f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        // Values are not drawn on the points; the marker shows them when a point is selected.
        set1.setDrawValues(false);

        // create a data object with the dataset
        LineData data = new LineData(set1);

        mChart.setData(data);

        String format = Utils.getDateTimeFormatForTimeAxis(graphInfo);
        // The formatter gets the same first timestamp in seconds so it can turn the x offsets back
        // into times for the axis labels.
        IAxisValueFormatter axisFormatter = new MyAxisValueFormatter(format, first);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(axisFormatter);
    }

    private void setChartData(BarChart mChart, GraphInfo graphInfo) {
        // Same entry mapping and min/max search as the line version, but it builds BarEntry
        // objects.
        GraphEntry minEntry = new GraphEntry();
        GraphEntry maxEntry = new GraphEntry();

        minEntry.setValue(Float.MAX_VALUE);
        maxEntry.setValue(-Float.MAX_VALUE);
        int entryCount = graphInfo.getEntries().size();
        ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
        long first = 0;

        // Find first entry
        if (entryCount > 0) {
            GraphEntry firstEntryDate = this.graphInfo.getEntries().get(0);
            DateTime firstDT = new DateTime(firstEntryDate.getCreatedAt());
            first = firstDT.getMillis() / 1000;
        }

        for (int i = 0; i < entryCount; i++) {
            GraphEntry entry = graphInfo.getEntries().get(i);

            if (entry.getValue() < minEntry.getValue()) {
                minEntry = entry;
            }

            if (entry.getValue() > maxEntry.getValue()) {
                maxEntry = entry;
            }

            DateTime current = new DateTime(entry.getCreatedAt());

            entry.setIndex(i);

            BarEntry barEntry = new BarEntry(((current.getMillis() / 1000) - first), entry.getValue());

            barEntry.setData(entry);

            barEntries.add(barEntry);
        }

        if (barEntries.size() > 0) {
            setLegendValues(minEntry, maxEntry, graphInfo.getEntries().get(graphInfo.getEntries().size() - 1));
        }

        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setStartAtZero(false);

        yAxis.enableGridDashedLine(10F, 10F, 0F);

        yAxis.setDrawLimitLinesBehindData(true);

        BarDataSet set1 = new BarDataSet(barEntries, graphInfo.getFieldName());

        int MyColor = Utils.getJavaColor("red");
        try {
            MyColor = Color.parseColor(graphInfo.getColor());
        } catch (Exception ex) {

        }

        set1.setColor(MyColor);
        set1.setValueTextSize(9f);
        set1.setDrawValues(false);

        BarData data = new BarData(set1);
        // The bar width is derived from the entry count through Utils.calculateBarWidth.
        data.setBarWidth(Utils.calculateBarWidth(entryCount));
        mChart.setData(data);

        String format = Utils.getDateTimeFormatForTimeAxis(graphInfo);
        IAxisValueFormatter axisFormatter = new MyAxisValueFormatter(format, first);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(axisFormatter);
    }

    /**
     * Stores the entries that the Min, Max and Last buttons highlight and writes their formatted
     * values into the button labels.
     */
    private void setLegendValues(GraphEntry minEntry, GraphEntry maxEntry, GraphEntry lastEntry) {
        this.minEntry = minEntry;
        this.maxEntry = maxEntry;
        this.lastEntry = lastEntry;

        String minVal = getString(R.string.min_value) + " " + Utils.getFormatedValue(minEntry);
        final RadioButton rbuttonMIN = (RadioButton) view.findViewById(R.id.btnMin);
        rbuttonMIN.setText(minVal);

        String maxVal = getString(R.string.max_value) + " " + Utils.getFormatedValue(maxEntry);
        final RadioButton rbuttonMAX = (RadioButton) view.findViewById(R.id.btnMax);
        rbuttonMAX.setText(maxVal);

        String lastVal = getString(R.string.last_value) + " " + Utils.getFormatedValue(lastEntry);
        final RadioButton rbuttonLast = (RadioButton) view.findViewById(R.id.btnLast);
        rbuttonLast.setText(lastVal);

        // The overlay prints the raw float, for example 21.5 becomes "21.5", not the Utils
        // formatting used on the buttons.
        if (MyPreferences.isOverlayEnabled()) {
            TextView overlayLastValue = (TextView) view.findViewById(R.id.tvOverlayLastValue);
            overlayLastValue.setText(Float.valueOf(lastEntry.getValue()).toString());
        }
    }
    //endregion

    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset, so non-ASCII input hashes according to
            // that encoding.
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String s = Integer.toHexString(bytes[i] & 0xFF);

                while (s.length() < 2) {
                    s = "0" + s;
                }

                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
