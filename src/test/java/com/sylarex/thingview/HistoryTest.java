/*
 * Robolectric tests of the history screen. Before each test, a GraphInfo for field 1 of channel
 * 1001 is put in ActivityParameter, the graph screen is built, its history button is clicked, and
 * the history screen is built from the started intent. Tests choose periods through the period
 * dialog or the presets dialog, found by open and set with pick. They then wait until the chart
 * holds two data sets and check every entry's date against the chosen period with assertAllIn.
 */
package com.sylarex.thingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sylarex.thingview.activities.GraphViewActivity;
import com.sylarex.thingview.activities.ViewHistoryActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The history screen, opened from a graph, with its period dialog and its presets.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Activity history;

    @Before
    public void openHistoryFromGraph() throws Exception {
        // Built by hand rather than through the explorer, for a public channel with an empty API
        // key.
        GraphInfo info = new GraphInfo();
        info.setServerUrl(TestSupport.serverUrl());
        info.setChannelId("1001");
        info.setApiKEY("");
        info.setFieldIndex(1);
        info.setChannelName("Rooftop Weather Station");
        info.setFieldName("Temperature");
        ActivityParameter.getInstance().setGraphInfo(info);
        Activity graph = Robolectric.buildActivity(GraphViewActivity.class).setup().get();
        graph.findViewById(R.id.fabHistory).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        assertEquals(ViewHistoryActivity.class.getName(), intent.getComponent().getClassName());
        history = Robolectric.buildActivity(ViewHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void monthComparedWithThePreviousMonth() throws Exception {
        // before is one month back, so in January it falls in the previous year and the compare
        // year position is now.getYear() - before.getYear() = 1, otherwise 0. Months are picked at
        // month number minus one.
        DateTime now = DateTime.now(), before = now.minusMonths(1);
        View dialog = open(R.id.bSelectPeriod);
        // Type position 1 is expected to give the month mode, and year position 0 the current
        // year.
        pick(dialog, R.id.spPeriodType, 1);
        pick(dialog, R.id.spYearYear, 0);
        pick(dialog, R.id.spMonth, now.getMonthOfYear() - 1);
        dialog.findViewById(R.id.cbCompare).performClick();
        pick(dialog, R.id.spYearCompare, now.getYear() - before.getYear());
        pick(dialog, R.id.spMonthCompare, before.getMonthOfYear() - 1);
        dialog.findViewById(R.id.bAccept).performClick();

        LineData data = waitForTwoSets();
        assertAllIn(data.getDataSetByIndex(0), "yyyy-MM", now);
        assertAllIn(data.getDataSetByIndex(1), "yyyy-MM", before);
        // The value count shows the first set's entry count, a space and the values string.
        assertEquals(data.getDataSetByIndex(0).getEntryCount() + " " + history.getString(R.string.values),
                ((TextView) history.findViewById(R.id.tvValueCount)).getText().toString());
    }

    @Test
    public void todayVsYesterdayPreset() throws Exception {
        DateTime now = DateTime.now();
        open(R.id.bComparePresets).findViewById(R.id.bTodayVsYesterday).performClick();

        LineData data = waitForTwoSets();
        assertAllIn(data.getDataSetByIndex(0), "yyyy-MM-dd", now);
        // The first set must hold today's readings, and the second set yesterday's.
        assertAllIn(data.getDataSetByIndex(1), "yyyy-MM-dd", now.minusDays(1));
    }

    @Test
    public void dialogRefusesMissingMonthAndInvalidDate() throws Exception {
        View dialog = open(R.id.bSelectPeriod);
        pick(dialog, R.id.spPeriodType, 1);
        pick(dialog, R.id.spYearYear, 0);
        Spinner month = (Spinner) dialog.findViewById(R.id.spMonth);
        // Before a month is picked, the spinner shows Month. Accepting then shows Month required,
        // leaves the chart empty and keeps the wheel hidden.
        assertEquals("Month", ((TextView) month.getSelectedView()).getText().toString());
        dialog.findViewById(R.id.bAccept).performClick();
        assertEquals("Month required", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(chart().getData());
        assertEquals(View.GONE, history.findViewById(R.id.progressWheel).getVisibility());

        // Type position 2 adds a day spinner, and this month and day pair must be refused with the
        // invalid-date toast while the dialog stays open.
        pick(dialog, R.id.spPeriodType, 2);
        pick(dialog, R.id.spMonth, 1);
        pick(dialog, R.id.spDay, 30);
        dialog.findViewById(R.id.bAccept).performClick();
        assertEquals(history.getString(R.string.invalid_date), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());
    }

    /** Clicks a button of the history screen and returns the view of the dialog it opens. */
    private View open(int button) {
        history.findViewById(button).performClick();
        idle();
        // The dialogs are expected to be shown under an empty tag, and getView returns the
        // dialog's content.
        return ((DialogFragment) history.getFragmentManager().findFragmentByTag("")).getView();
    }

    /**
     * Picks as the user does: a touch on the spinner, then the item (Robolectric's setSelection(int)
     * also calls the listener, but a touch is what marks an item left as it is, such as this year).
     */
    private void pick(View dialog, int spinnerId, int position) {
        Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
        // The touch comes before setSelection, so even an item left as it is counts as chosen.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        spinner.setSelection(position);
        idle();
    }

    /**
     * Every entry is in when's period (same text in pattern), and there is one at least, unless the
     * day began less than 10 minutes ago (the readings come every 10 minutes and end now).
     */
    private static void assertAllIn(LineDataSet set, String pattern, DateTime when) {
        // Entry and period are both formatted with the pattern in the default time zone, so
        // yyyy-MM checks the same month and yyyy-MM-dd the same day.
        for (int i = 0; i < set.getEntryCount(); i++) {
            GraphEntry entry = (GraphEntry) set.getEntryForIndex(i).getData();
            assertEquals(when.toString(pattern), new DateTime(entry.getCreatedAt()).toString(pattern));
        }
        // 600000 ms is ten minutes, so an empty set is only accepted in the first ten minutes of
        // the day.
        assertTrue(set.getEntryCount() > 0 || DateTime.now().getMillisOfDay() < 600000);
    }

    private LineData waitForTwoSets() throws Exception {
        // Two sets are expected, one for the chosen period and one for the comparison.
        TestSupport.waitFor(() -> chart().getData() != null && chart().getData().getDataSetCount() == 2);
        return chart().getData();
    }

    private LineChart chart() {
        return (LineChart) history.findViewById(R.id.chart1);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as clicks, spinner callbacks and dialog
        // display.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
