/*
 * Robolectric tests that drive MainActivity, SettingsActivity, GraphViewActivity and
 * NoADDialogFragment through their views, menus and buttons, then check what each screen shows.
 * The tablet test first stores a channel whose server URL points at the local test server. Its
 * graph pane then fills with data loaded from that server once TestSupport.waitFor has run the
 * main looper long enough. The settings test changes preferences through the settings list, then
 * opens the graph screen on a GraphInfo passed in through the ActivityParameter singleton.
 */
package com.sylarex.thingview;

import static com.sylarex.thingview.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sylarex.thingview.activities.GraphViewActivity;
import com.sylarex.thingview.activities.MainActivity;
import com.sylarex.thingview.activities.SettingsActivity;
import com.sylarex.thingview.data_access.DatabaseManager;
import com.sylarex.thingview.fragments.NoADDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tablet's graphs pane, the settings and the full-version notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * The sw600dp landscape qualifiers load the tablet layouts, which give MainActivity a graph
     * pane beside the channel list.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletShowsTheTappedChannelsGraphsBesideTheList() throws Exception {
        // Gson fills the fields straight from the JSON, so the channel gets id 1001 and its name
        // without any setters.
        ChannelData channel = new Gson().fromJson("{\"id\":1001,\"name\":\"Roof\",\"publicFlag\":1,\"apiKey\":\"\"}",
                ChannelData.class);
        channel.setServerUrl(TestSupport.serverUrl());
        // The channel is saved before the activity is built, so once setup() returns the list
        // already holds it at position 0.
        new DatabaseManager(RuntimeEnvironment.getApplication()).saveChannel(channel);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.hasGraphViewer());

        ListView list = (ListView) main.findViewById(R.id.rvChannels);
        list.performItemClick(null, 0, 0);
        // On a tablet the tap fills the side pane instead of starting GraphViewActivity, so no
        // intent is queued.
        assertNull(shadowOf(main).getNextStartedActivity());
        RecyclerView graphs = (RecyclerView) main.findViewById(R.id.rvGraphs);
        // The graphs load off the main thread. waitFor keeps idling the looper until the adapter
        // exists and holds the three graphs the test expects for this channel.
        waitFor(() -> graphs.getAdapter() != null && graphs.getAdapter().getItemCount() == 3);

        // The long-click handler is called directly. It opens a support AlertDialog, and its
        // positive button confirms removing the channel.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Running the looper lets the work posted by the confirmation finish before both counts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, graphs.getAdapter().getItemCount());
        assertEquals(0, list.getCount());
    }

    @Test
    public void settingsChangeWhatTheGraphScreenShows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric records the intent instead of starting the activity, so the settings screen
        // is built from that intent by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertTrue(MyPreferences.isOverlayEnabled());
        ListView preferences = ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        // Rows follow the order of the preferences on the settings screen. Clicking row 2 switches
        // the overlay off, and after a click on row 0 auto-refresh reads as enabled.
        preferences.performItemClick(null, 2, 0);
        assertFalse(MyPreferences.isOverlayEnabled());
        preferences.performItemClick(null, 0, 0);
        assertTrue(MyPreferences.isAutoRefreshEnabled());

        GraphInfo graph = new GraphInfo();
        GraphEntry entry = new GraphEntry();
        entry.setValue(21.5f);
        entry.setCreatedAt(new java.util.Date());
        graph.getEntries().add(entry);
        graph.setFieldName("Temperature");
        // GraphViewActivity reads its graph from this singleton during setup, so the graph must be
        // set before the activity is built.
        ActivityParameter.getInstance().setGraphInfo(graph);
        ActivityController<GraphViewActivity> controller = Robolectric.buildActivity(GraphViewActivity.class).setup();
        GraphViewActivity view = controller.get();
        // With the overlay off, its last-value text stays empty, while the Last button still shows
        // the entry's 21.5.
        assertEquals("", ExploreTest.text(view, R.id.tvOverlayLastValue));
        assertEquals("Last 21.5", ExploreTest.text(view, R.id.btnLast));
        controller.pause();
    }

    @Test
    public void fullVersionNoticeClosesOrOpensTheStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.getFragmentManager().findFragmentByTag("") instanceof NoADDialogFragment);

        NoADDialogFragment notice = new NoADDialogFragment();
        notice.show(main.getFragmentManager(), "notice");
        // show() only queues a transaction. Executing it now creates the dialog, so getDialog()
        // has something to return.
        main.getFragmentManager().executePendingTransactions();
        notice.getDialog().findViewById(R.id.bClose).performClick();
        main.getFragmentManager().executePendingTransactions();
        assertNull(main.getFragmentManager().findFragmentByTag("notice"));

        notice = new NoADDialogFragment();
        notice.show(main.getFragmentManager(), "notice");
        main.getFragmentManager().executePendingTransactions();
        notice.getDialog().findViewById(R.id.goPlayStore).performClick();
        assertEquals("market://details?id=com.sylarex.thingview.full",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
