/*
 * Loads the chart layout of a ThingSpeak channel and shows one graph per chart window.
 * ThingSpeakInfoConnector fetches the channel's windows in the background and picks the call from
 * the channel's public flag and keys. Its onPostExecute reads each chart window's options with
 * regexes and starts one FeedConnector per chart. Each FeedConnector fetches one field feed, adds
 * a GraphInfo to graphInfos and calls checkSynchronizedEnd, which sorts the list and calls
 * showGraphs once every chart has reported. When the host is MainActivity, the channel arrives
 * through changeChannel instead of fragment arguments, and a finished graph list is kept in the
 * saved instance state.
 */
package com.sylarex.thingview.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sylarex.thingview.ActivityParameter;
import com.sylarex.thingview.ChannelFeed;
import com.sylarex.thingview.ChannelManager;
import com.sylarex.thingview.ChannelShortInfo;
import com.sylarex.thingview.Constants;
import com.sylarex.thingview.GraphInfo;
import com.sylarex.thingview.MyPreferences;
import com.sylarex.thingview.R;
import com.sylarex.thingview.ThingSpeakWindow;
import com.sylarex.thingview.Utils;
import com.sylarex.thingview.activities.GraphViewActivity;
import com.sylarex.thingview.activities.MainActivity;
import com.sylarex.thingview.adapters.GraphAdapter;
import com.sylarex.thingview.adapters.GraphsRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphExplorerFragment extends Fragment {

    private static final Gson GSON = new Gson();
    /**
     * TypeTokens keep the generic types that Gson needs at runtime, since erasure would lose
     * ArrayList<GraphInfo>.
     */
    private static final TypeToken<ArrayList<GraphInfo>> GRAPH_INFO_LIST = new TypeToken<ArrayList<GraphInfo>>() {
    };
    private static final TypeToken<ChannelShortInfo> CHANNEL_INFO = new TypeToken<ChannelShortInfo>() {
    };
    /**
     * Comes from the arguments on a phone, or from changeChannel when hosted by MainActivity; null
     * until then, which the reload button and the state restore both check.
     */
    private ChannelShortInfo channelInfo;
    /**
     * A new list is created by each ThingSpeakInfoConnector result and FeedConnectors append to
     * it. Its object identity tells one load apart from another.
     */
    private ArrayList<GraphInfo> graphInfos;
    private ViewGroup container;

    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute.
     */
    ArrayList<ThingSpeakWindow> thingSpeakWindows;

    GraphsRecyclerViewAdapter adapter;
    private ProgressWheel progressWheel;
    private Timer autoRefreshTimer;
    /**
     * fieldCount is the number of chart feeds expected. processedFieldCount counts the current
     * load's FeedConnector completions, successful or not, and the graphs are shown when the two
     * are equal.
     */
    private int fieldCount = 0;
    private int processedFieldCount = 0;
    /**
     * Stays false until a load completes or a list is restored, so onSaveInstanceState does not
     * store a partial or null list.
     */
    private boolean enableStateSave = false;

    @Override
    public void onPause() {
        super.onPause();
        // The timer is null when auto refresh was never set up. A cancelled Timer cannot be
        // rescheduled, so setupAutoRefresh creates a new one.
        if (autoRefreshTimer != null) autoRefreshTimer.cancel();
    }

    /**
     * Runs on the main thread from FeedConnector.onPostExecute. Feeds finish in any order, so the
     * list is sorted by field index: with fieldCount 3 and fields finishing 2, 1, 3, the third
     * call sees 3 == 3 and sorts the list to 1, 2, 3. Failed feeds are counted but add nothing, so
     * the list can be shorter than fieldCount.
     */
    void checkSynchronizedEnd() {
        synchronized (this) {
            processedFieldCount = processedFieldCount + 1;
            if (processedFieldCount == fieldCount) {
                enableStateSave = true;

                Collections.sort(graphInfos, new Comparator<GraphInfo>() {
                    @Override
                    public int compare(GraphInfo lhs, GraphInfo rhs) {
                        return Integer.valueOf(lhs.getFieldIndex()).compareTo(rhs.getFieldIndex());
                    }
                });
                showGraphs();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graph_explorer, container, false);


        progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
        progressWheel.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        RecyclerView rvGraphs = (RecyclerView) view.findViewById(R.id.rvGraphs);
        rvGraphs.setLayoutManager(llm);

        // Under MainActivity there are no channel arguments; the wheel is hidden until
        // changeChannel starts a load.
        if (!isTabletLandMode()) {
            String channelInfoString = getArguments().getString(Constants.CHANNEL_INFO);
            channelInfo = GSON.fromJson(channelInfoString, CHANNEL_INFO.getType());

            this.container = container;


            // The toolbar belongs to the activity layout, not to this fragment's view.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle(channelInfo.getName());
            toolbar.setNavigationIcon(R.drawable.thingview_icon);


            // Fetches only on a fresh start; after recreation onActivityCreated restores the saved
            // graphs or fetches again.
            if (savedInstanceState == null && !isTabletLandMode()) {

                ThingSpeakInfoConnector thingSpeakInfoConnector = new ThingSpeakInfoConnector();
                thingSpeakInfoConnector.executeOnExecutor(Utils.FULL_TASK_EXECUTOR);

            }
        } else {
            progressWheel.setVisibility(View.GONE);
        }


        FloatingActionButton fabReload = (FloatingActionButton) view.findViewById(R.id.fabReload);
        fabReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (channelInfo != null) {

                    progressWheel.setVisibility(View.VISIBLE);
                    ThingSpeakInfoConnector thingSpeakInfoConnector = new ThingSpeakInfoConnector();
                    thingSpeakInfoConnector.executeOnExecutor(Utils.FULL_TASK_EXECUTOR);
                }
            }
        });
        return view;
    }

    /**
     * The TimerTask runs on the Timer's thread, so it posts to a Handler bound to the Looper of
     * the thread that called this method, and the view work happens there. The first run has delay
     * 0, and the period is seconds times 1000: a setting of 30 reloads every 30000 ms.
     */
    private void setupAutoRefresh() {
        if (MyPreferences.isAutoRefreshEnabled()) {
            int timer_value = MyPreferences.getAutorefreshTime();
            final Handler handler = new Handler();
            autoRefreshTimer = new Timer();
            final TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                progressWheel.setVisibility(View.VISIBLE);
                                ThingSpeakInfoConnector thingSpeakInfoConnector = new ThingSpeakInfoConnector();
                                thingSpeakInfoConnector.executeOnExecutor(Utils.FULL_TASK_EXECUTOR);
                            } catch (Exception e) {
                                Log.d("A", e.getMessage());
                            }
                        }
                    });
                }
            };
            autoRefreshTimer.schedule(tt, 0, timer_value * 1000);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {

            // When no list was saved, getString returns null and Gson returns null for it, which
            // falls through to a refetch.
            String graphListJson = savedInstanceState.getString(Constants.GRAPH_INFO_LIST);
            graphInfos = GSON.fromJson(graphListJson, GRAPH_INFO_LIST.getType());
            if (graphInfos != null) {

                showGraphs();

            } else if (channelInfo != null) {

                ThingSpeakInfoConnector thingSpeakInfoConnector = new ThingSpeakInfoConnector();
                thingSpeakInfoConnector.executeOnExecutor(Utils.FULL_TASK_EXECUTOR);

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (enableStateSave) {
            outState.putString(Constants.GRAPH_INFO_LIST, GSON.toJson(graphInfos));
        }
    }

    private void showGraphs() {
        try {
            progressWheel.setVisibility(View.INVISIBLE);
            enableStateSave = true;

            // A single graph on a phone skips the list: GraphViewActivity opens and this activity
            // finishes, so Back does not return here. The GraphInfo goes through the
            // ActivityParameter singleton instead of intent extras.
            if (graphInfos.size() == 1 && !isTabletLandMode()) {
                Intent intent = new Intent(getActivity(), GraphViewActivity.class);
                ActivityParameter.getInstance().setGraphInfo(graphInfos.get(0));
                startActivity(intent);
                getActivity().finish();
            } else {
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());

                RecyclerView rvGraphs = (RecyclerView) getView().findViewById(R.id.rvGraphs);
                rvGraphs.setLayoutManager(llm);


                adapter = new GraphsRecyclerViewAdapter(graphInfos);

                rvGraphs.setAdapter(adapter);
                rvGraphs.addOnItemTouchListener(new RecyclerGraphClickListener(
                        getActivity(), new RecyclerGraphClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Reads the adapter field at click time, which is the adapter set just
                        // above.
                        GraphInfo graphInfo = adapter.getGraphAtPosition(position);
                        Intent intent = new Intent(getActivity(), GraphViewActivity.class);
                        ActivityParameter.getInstance().setGraphInfo(graphInfo);

                        startActivity(intent);
                    }
                }));
            }
        } catch (Exception e) {
            showException(e);
        }
    }

    /**
     * getActivity() is null once the fragment is detached, for example when a task finishes after
     * the user left; the toast is then skipped, and any failure while reporting is swallowed.
     */
    private void showException(Exception e) {
        try {
            if (getActivity() != null) {
                progressWheel.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Shows an empty list by attaching an empty adapter; graphInfos and the saved state are left
     * as they are.
     */
    public void clearFragmentContent() {
        RecyclerView rvGraphs = (RecyclerView) getView().findViewById(R.id.rvGraphs);
        rvGraphs.setAdapter(new GraphsRecyclerViewAdapter(new ArrayList<GraphInfo>()));
    }

    /**
     * Fetches one field's feed. Parameters are positional: f[1] field index, f[2] results, f[3]
     * timescale, f[4] type, f[5] color, f[6] days, f[7] average, f[8] median, f[9] sum, f[10] min,
     * f[11] max; f[0] is not read.
     */
    public class FeedConnector extends AsyncTask<String, String, String> {
        public Exception exception;
        private String resultCount;
        private int timeScale;
        private String graphType;
        private String color;
        private ChannelFeed channelFeed;

        private String days;
        private String average;
        private String median;
        private String sum;
        private String min;
        private String max;
        private int fieldIndex;
        // The list of the load that started this feed. A reload replaces graphInfos.
        private final ArrayList<GraphInfo> loadGraphInfos = graphInfos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f) {
            try {
                // A non-numeric index or timescale throws here and is kept in exception, and
                // onPostExecute then reports it.
                fieldIndex = Integer.valueOf(f[1]);
                resultCount = f[2];
                timeScale = Integer.valueOf(f[3]);
                graphType = f[4];
                color = f[5];

                days = f[6];
                average = f[7];
                median = f[8];
                sum = f[9];
                min = f[10];
                max = f[11];
                channelFeed = new ChannelManager().getSingleFieldFeed(channelInfo.getServerUrl(), channelInfo.getId(),
                        channelInfo.getApiKey(), fieldIndex, resultCount, timeScale, days, average, median, sum, min, max);


            } catch (Exception e) {
                exception = e;

            }
            // The return value is not used; the outcome travels through exception and channelFeed.
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            // A feed of an earlier load neither adds to nor counts toward the current one.
            if (loadGraphInfos != graphInfos) return;

            if (exception == null) {
                try {
                    // The field name is "Field" plus the index, for example index 2 gives
                    // "Field2".
                    String fieldName = "Field" + fieldIndex;
                    GraphInfo gi = new GraphAdapter(channelFeed).getGraphInfo(fieldName);
                    gi.setChannelId(channelInfo.getId());
                    gi.setServerUrl(channelInfo.getServerUrl());
                    gi.setApiKEY(channelInfo.getApiKey());
                    gi.setResultCount(resultCount);
                    gi.setTimeScale(timeScale);

                    gi.setDays(days);
                    gi.setAverage(average);
                    gi.setMedian(median);
                    gi.setSum(sum);
                    gi.setFieldIndex(fieldIndex);
                    gi.setMin(min);
                    gi.setMax(max);

                    // Only "column", in any case, gives a column chart; every other value falls
                    // back to Line.
                    graphType = graphType.toLowerCase();


                    if (graphType.compareTo("column") == 0) {
                        gi.setGrapType(GraphInfo.GraphType.Columns);
                    } else {
                        gi.setGrapType(GraphInfo.GraphType.Line);
                    }
                    gi.setColor(color);
                    graphInfos.add(gi);
                } catch (Exception e) {
                    showException(e);
                }
            } else {
                showException(exception);
            }
            // Counted even after a failure, so one bad feed does not stop the other graphs from
            // being shown.
            checkSynchronizedEnd();
        }

    }

    public class ThingSpeakInfoConnector extends AsyncTask<String, String, String> {
        public Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // A public channel is read with its API key, and a private one with an empty API
                // key gets no windows. A private one with a key uses its user key when there is
                // one, and the alternative call when there is not.
                if (channelInfo.isPublic()) {

                    thingSpeakWindows = new ChannelManager().getWindowsInfo(channelInfo.getServerUrl(),
                            channelInfo.getId(), channelInfo.getApiKey());

                } else {

                    if (channelInfo.getApiKey().compareTo("") == 0) {
                        // private channel without API key: nothing is loaded
                        thingSpeakWindows = new ArrayList<>();
                    } else {

                        if (Utils.isNullOrEmpty(channelInfo.getUserKey())) {
                            thingSpeakWindows = new ChannelManager().getAlternativeWindowsInfo(channelInfo.getServerUrl(),
                                    channelInfo.getId(), channelInfo.getApiKey());
                        } else {
                            thingSpeakWindows = new ChannelManager().getPrivateWindows(channelInfo.getServerUrl(),
                                    channelInfo.getId(), channelInfo.getUserKey());
                        }
                    }
                }
            } catch (Exception ex) {
                exception = ex;
            }


            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            if (exception == null) {


                // A new list object, so FeedConnectors still running from an earlier load no
                // longer match and drop their results.
                graphInfos = new ArrayList<>();

                // Group 2 holds the value. The leading greedy .* makes the last occurrence win: in
                // "results=60&x&results=10", returnsCount is "10".
                Pattern patternReturns = Pattern.compile("(.*results=)(\\d+)(.*)");
                Pattern patternTimescale = Pattern.compile("(.*timescale=)(\\d+)(.*)");
                Pattern patternSum = Pattern.compile("(.*sum=)(\\d+)(.*)");
                // min and max match only after an "&", so a min= or max= at the very start of the
                // options is not read.
                Pattern patternMin = Pattern.compile("(.*&min=)(\\d+)(.*)");
                Pattern patternMax = Pattern.compile("(.*&max=)(\\d+)(.*)");
                Pattern patternAverage = Pattern.compile("(.*average=)(\\d+)(.*)");
                Pattern patternMedian = Pattern.compile("(.*median=)(\\d+)(.*)");

                Pattern patternType = Pattern.compile("(.*type=)(column)(.*)");
                // Takes a named color or a 3- or 6-digit hex color written with "#" or its
                // URL-encoded form "%23". "%23" is turned back into "#", so "color=%23ff0000"
                // gives "#ff0000".
                Pattern patternColor = Pattern.compile("(.*color=)(black|blue|cyan|gray|green|magenta|red|white|yellow|%23([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})|#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3}))(.*)");

                Pattern patternDays = Pattern.compile("(.*days=)(\\d+)(.*)");

                // fieldCount is set and the counter reset before any feed starts, so
                // checkSynchronizedEnd compares against this load only.
                fieldCount = getChartsCount(thingSpeakWindows);
                processedFieldCount = 0;
                for (int i = 0; i < thingSpeakWindows.size(); i++) {
                    ThingSpeakWindow tsw = thingSpeakWindows.get(i);
                    // Null html or options become "" so the matchers below do not throw.
                    if (tsw.getHtml() == null) tsw.setHtml("");
                    if (tsw.getOptions() == null) tsw.setOptions("");
                    if (tsw.isChart()) {

                        String returnsCount = "";
                        String timescaleCount = "";
                        String graphType = "line";
                        String color = "red";
                        String day = "";
                        String average = "";
                        String median = "";
                        String min = "";
                        String max = "";
                        String sum = "";

                        Matcher m2 = patternReturns.matcher(tsw.getOptions());

                        if (m2.find()) {
                            returnsCount = m2.group(2);
                        }

                        // The timescale is read from the window html, not the options, and
                        // defaults to 1 when absent.
                        Matcher m3 = patternTimescale.matcher(tsw.getHtml());
                        int timescale;
                        if (m3.find()) {
                            timescaleCount = m3.group(2);
                            timescale = Integer.valueOf(timescaleCount);
                        } else {
                            timescale = 1;
                        }

                        Matcher m4 = patternType.matcher(tsw.getOptions());
                        if (m4.find()) {
                            graphType = m4.group(2);
                        }

                        Matcher m5 = patternColor.matcher(tsw.getOptions());
                        if (m5.find()) {
                            color = m5.group(2).replace("%23", "#");
                        }

                        Matcher m6 = patternDays.matcher(tsw.getOptions());
                        if (m6.find()) {
                            day = m6.group(2);
                        }

                        Matcher m7 = patternAverage.matcher(tsw.getOptions());
                        if (m7.find()) {
                            average = m7.group(2);
                        }

                        Matcher m8 = patternMedian.matcher(tsw.getOptions());
                        if (m8.find()) {
                            median = m8.group(2);
                        }

                        Matcher m9 = patternMin.matcher(tsw.getOptions());
                        if (m9.find()) {
                            min = m9.group(2);
                        }

                        Matcher m10 = patternMax.matcher(tsw.getOptions());
                        if (m10.find()) {
                            max = m10.group(2);
                        }

                        Matcher m11 = patternSum.matcher(tsw.getOptions());
                        if (m11.find()) {
                            sum = m11.group(2);
                        }
                        String content_id = tsw.getContent_id();
                        FeedConnector feedConnector = new FeedConnector();
                        // The argument order must match the indexes read in
                        // FeedConnector.doInBackground; content_id becomes f[1], the field index.
                        feedConnector.executeOnExecutor(Utils.FULL_TASK_EXECUTOR,
                                "Field" + content_id, content_id, returnsCount, String.valueOf(timescale),
                                graphType, color, day, average, median, sum, min, max);


                    }
                }
                // With no chart windows, no feed runs and checkSynchronizedEnd is never reached,
                // so the wheel is hidden here.
                if (fieldCount == 0) {
                    progressWheel.setVisibility(View.INVISIBLE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "No charts available, maybe the channel is private", Toast.LENGTH_LONG).show();
                    }
                }


            } else {
                showException(exception);

            }

        }

    }

    /**
     * Uses the same isChart test as the loop in onPostExecute, so the count equals the number of
     * FeedConnectors started.
     */
    private int getChartsCount(ArrayList<ThingSpeakWindow> thingSpeakWindows) {

        int count = 0;
        for (int i = 0; i < thingSpeakWindows.size(); i++) {
            if (thingSpeakWindows.get(i).isChart()) count++;
        }

        return count;

    }

    /**
     * Called by the host to switch channels; the new list replaces graphInfos only when the fetch
     * succeeds in onPostExecute.
     */
    public void changeChannel(ChannelShortInfo currentChannel) {
        channelInfo = currentChannel;
        ThingSpeakInfoConnector thingSpeakInfoConnector = new ThingSpeakInfoConnector();
        thingSpeakInfoConnector.executeOnExecutor(Utils.FULL_TASK_EXECUTOR);
    }

    /**
     * Being hosted by MainActivity is what marks the in-place, tablet landscape mode.
     */
    private boolean isTabletLandMode() {
        return getActivity() instanceof MainActivity;
    }
}
