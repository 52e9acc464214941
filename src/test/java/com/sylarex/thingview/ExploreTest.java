/*
 * Robolectric tests of the graph explorer opened by tapping a stored channel, and of the
 * single-graph screen. explore stores a channel, taps its list row and builds the explorer from
 * the started intent. graphsOf then waits until the background loads have filled the RecyclerView
 * adapter with the expected number of graphs. The chosen graph travels through the
 * ActivityParameter singleton, set by the explorer on a tap or by a test before it builds
 * GraphViewActivity. waitFor and settle give background fetches time to end before anything is
 * asserted.
 */
package com.sylarex.thingview;

import static com.sylarex.thingview.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.Gson;
import com.sylarex.thingview.activities.GraphExplorerActivity;
import com.sylarex.thingview.activities.GraphViewActivity;
import com.sylarex.thingview.activities.MainActivity;
import com.sylarex.thingview.activities.ViewHistoryActivity;
import com.sylarex.thingview.adapters.GraphsRecyclerViewAdapter;
import com.sylarex.thingview.data_access.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A stored channel's graphs, and one graph's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    /**
     * Stores a channel as the add screens do, taps it in the list and starts the explorer it opens.
     */
    static ActivityController<GraphExplorerActivity> explore(String id, String apiKey, int publicFlag) throws Exception {
        // The JSON sets only the id and a name of Channel plus the id. The server, key and public
        // flag (1 public, 0 private) are set through the setters.
        ChannelData channel = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"Channel " + id + "\"}", ChannelData.class);
        channel.setServerUrl(TestSupport.serverUrl());
        channel.setApiKey(apiKey);
        channel.setPublicFlag(publicFlag);
        new DatabaseManager(RuntimeEnvironment.getApplication()).saveChannel(channel);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.rvChannels);
        // Taps the last row because the channel just saved is expected last, so channels saved
        // earlier in the same test do not get in the way.
        list.performItemClick(null, list.getCount() - 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GraphExplorerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GraphExplorerActivity.class, intent).setup();
    }

    static GraphsRecyclerViewAdapter graphsOf(final Activity activity, final int count) throws Exception {
        final RecyclerView graphs = (RecyclerView) activity.findViewById(R.id.rvGraphs);
        // The adapter can be absent or still filling while loads run, so both conditions are
        // checked on every poll.
        waitFor(() -> graphs.getAdapter() != null && graphs.getAdapter().getItemCount() == count);
        return (GraphsRecyclerViewAdapter) graphs.getAdapter();
    }

    @Test
    public void publicChannelListsItsWindowsChartsAndOpensAGraph() throws Exception {
        ActivityController<GraphExplorerActivity> controller = explore("1001", "", 1);
        GraphsRecyclerViewAdapter adapter = graphsOf(controller.get(), 3);

        // For 1001, the first graph is expected to be Temperature as columns with 60 entries. Each
        // entry must fall on a whole hour: 3600000 ms is one hour, so a remainder of 0 means
        // minutes and seconds are zero.
        GraphInfo column = adapter.getGraphAtPosition(0);
        assertEquals("Temperature", column.getFieldName());
        assertEquals(GraphInfo.GraphType.Columns, column.getGrapType());
        assertEquals("#d62020", column.getColor());
        assertEquals("60", column.getAverage());
        assertEquals(60, column.getEntries().size());
        for (GraphEntry entry : column.getEntries()) {
            assertEquals(0, entry.getCreatedAt().getTime() % 3600000);
        }
        GraphInfo line = adapter.getGraphAtPosition(1);
        assertEquals(GraphInfo.GraphType.Line, line.getGrapType());
        assertEquals("blue", line.getColor());
        // The line graph must hold between 21 and 29 entries.
        assertTrue(line.getEntries().size() < 30 && line.getEntries().size() > 20);
        GraphInfo pressure = adapter.getGraphAtPosition(2);
        // Pressure uses a time scale of 30, and its entries fall on half hours (1800000 ms is 30
        // minutes), with values between 1012 and 1014.
        assertEquals(30, pressure.getTimeScale());
        assertEquals("1012", pressure.getMin());
        for (GraphEntry entry : pressure.getEntries()) {
            assertTrue(entry.getValue() >= 1012 && entry.getValue() <= 1014);
            assertEquals(0, entry.getCreatedAt().getTime() % 1800000);
        }

        // a rotation shows the list again without a new fetch
        controller.recreate();
        RecyclerView graphs = (RecyclerView) controller.get().findViewById(R.id.rvGraphs);
        final RecyclerView.Adapter restored = graphs.getAdapter();
        assertEquals(3, restored.getItemCount());

        // a second reload while the first one's feeds run: only one load's graphs are listed
        controller.get().findViewById(R.id.fabReload).performClick();
        controller.get().findViewById(R.id.fabReload).performClick();
        // Gives the fetches the clicks started time to run before the looper is polled.
        Thread.sleep(500);
        waitFor(() -> graphs.getAdapter() != restored && graphs.getAdapter().getItemCount() == 3);
        settle();
        assertEquals(3, graphs.getAdapter().getItemCount());

        // a tap on the second row opens that graph
        graphs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        graphs.layout(0, 0, 480, 800);
        View row = graphs.getChildAt(1);
        // Aims at the middle of the second row, 10 px from the left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a tap that the row's touch handling
        // takes as a click.
        graphs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        graphs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GraphViewActivity.class.getName(), view.getComponent().getClassName());
        // The tapped graph reaches the graph screen through ActivityParameter, and the second row
        // is Humidity.
        assertEquals("Humidity", ActivityParameter.getInstance().getGraphInfo().getFieldName());
    }

    @Test
    public void privateChannelWithReadKeyChartsEachNamedField() throws Exception {
        // The private 1002, searched with its read key, yields two graphs, for field indexes 1 and
        // 3.
        GraphsRecyclerViewAdapter adapter = graphsOf(explore("1002", "RKEY1002ENERGY00", 0).get(), 2);
        assertEquals(1, adapter.getGraphAtPosition(0).getFieldIndex());
        assertEquals(3, adapter.getGraphAtPosition(1).getFieldIndex());
        assertEquals("Power", adapter.getGraphAtPosition(0).getFieldName());
        // "n/a" readings are left out of the 100 last entries
        int count = adapter.getGraphAtPosition(0).getEntries().size();
        // Of the 100 entries fetched, between 81 and 99 must remain.
        assertTrue(count < 100 && count > 80);
    }

    @Test
    public void singleGraphOpensAtOnceAndMissingChartsAreReported() throws Exception {
        // With one graph, the explorer is expected to open the graph screen itself and finish, so
        // the test waits for finishing.
        GraphExplorerActivity explorer = explore("1003", "", 1).get();
        waitFor(() -> explorer.isFinishing());
        assertEquals(GraphViewActivity.class.getName(),
                shadowOf(explorer).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Rainfall", ActivityParameter.getInstance().getGraphInfo().getFieldName());

        // 1004 has only a status window
        explore("1004", "", 1);
        waitFor(() -> "No charts available, maybe the channel is private".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts stops the next wait from passing on the toast 1004 has just shown.
        ShadowToast.reset();
        // The private 1002 with no key must give the same toast as a channel with no charts.
        explore("1002", "", 0);
        waitFor(() -> "No charts available, maybe the channel is private".equals(ShadowToast.getTextOfLatestToast()));

        // Unknown channel 9999 must give a toast starting with Error.
        explore("9999", "", 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Error "));
    }

    @Test
    public void graphScreenShowsValuesHighlightsAndRefreshes() throws Exception {
        GraphsRecyclerViewAdapter adapter = graphsOf(explore("1001", "", 1).get(), 3);
        ActivityParameter.getInstance().setGraphInfo(adapter.getGraphAtPosition(0));
        // The column graph at position 0 must be drawn as a BarChart.
        assertTrue(chartOf(Robolectric.buildActivity(GraphViewActivity.class).setup().get()) instanceof BarChart);

        GraphInfo graph = adapter.getGraphAtPosition(1);
        ActivityParameter.getInstance().setGraphInfo(graph);
        GraphViewActivity activity = Robolectric.buildActivity(GraphViewActivity.class).setup().get();
        DataSet<?> set = chartOf(activity).getData().getDataSetByIndex(0);
        assertEquals(graph.getEntries().size(), set.getEntryCount());
        assertEquals(graph.getEntries().size() + " values", text(activity, R.id.tvValueCount));
        // Finds the lowest entry with a strict less-than, so the first of equal lowest values is
        // kept. The Min button must show it, and clicking it must put it in the chart's marker.
        GraphEntry min = graph.getEntries().get(0);
        for (GraphEntry entry : graph.getEntries()) {
            min = entry.getValue() < min.getValue() ? entry : min;
        }
        assertEquals("Min " + Utils.getFormatedValue(min), text(activity, R.id.btnMin));
        activity.findViewById(R.id.btnMin).performClick();
        assertEquals("Humidity : " + min.getValue(), ((TextView) chartOf(activity).getMarkerView()
                .findViewById(R.id.tvLine1)).getText().toString());
        GraphEntry last = graph.getEntries().get(graph.getEntries().size() - 1);
        // The overlay shows the value of the last entry.
        assertEquals(String.valueOf(last.getValue()), text(activity, R.id.tvOverlayLastValue));

        activity.findViewById(R.id.fabHistory).performClick();
        assertEquals(ViewHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // commit writes at once, so the screen built next reads auto refresh as on, with a time
        // setting of 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.PREFERENCE_AUTOREFRESH, true).putString(Constants.PREFERENCE_TIME, "1").commit();
        ActivityController<GraphViewActivity> refreshing = Robolectric.buildActivity(GraphViewActivity.class).setup();
        // Each refresh installs a new entries list, so a change of list identity marks one
        // refresh. The waits below see two in a row.
        ArrayList<GraphEntry> first = graph.getEntries();
        waitFor(() -> graph.getEntries() != first);
        ArrayList<GraphEntry> second = graph.getEntries();
        waitFor(() -> graph.getEntries() != second);
        // refreshing stops while paused and starts again on resume
        refreshing.pause();
        settle();
        ArrayList<GraphEntry> paused = graph.getEntries();
        refreshing.resume();
        waitFor(() -> graph.getEntries() != paused);
        // Paused again so the refresh does not run on after the test.
        refreshing.pause();
    }

    /** Runs the main looper for 1.5 seconds, so that fetches under way end. */
    static void settle() throws Exception {
        // The condition turns true only once the clock passes end, so waitFor keeps running the
        // looper for 1.5 seconds.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static BarLineChartBase<?> chartOf(Activity activity) {
        return (BarLineChartBase<?>) activity.findViewById(R.id.chart1);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
