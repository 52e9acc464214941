/*
 * Robolectric tests of adding all of an account's channels by user key: from the main list's
 * second floating button to the search screen, then to a list of ticked channels to confirm, and
 * back to the main list. search fills and submits the form on an existing screen, so one screen
 * can be searched repeatedly. fromList keeps the starting main screen's controller in listScreen,
 * so a test can later pause and resume that first screen as well as check the new one.
 */
package com.sylarex.thingview;

import static com.sylarex.thingview.AddChannelTest.open;
import static com.sylarex.thingview.AddChannelTest.rowName;
import static com.sylarex.thingview.AddChannelTest.stored;
import static com.sylarex.thingview.TestSupport.serverUrl;
import static com.sylarex.thingview.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sylarex.thingview.activities.AddMyChannelsActivity;
import com.sylarex.thingview.activities.ConfirmMyChannelsActivity;
import com.sylarex.thingview.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Adding the channels of a user's account.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMyChannelsTest {

    AddMyChannelsActivity search(AddMyChannelsActivity add, String server, String userKey) {
        ((EditText) add.findViewById(R.id.etServer)).setText(server);
        ((EditText) add.findViewById(R.id.etUserKey)).setText(userKey);
        add.findViewById(R.id.bSearch).performClick();
        return add;
    }

    /**
     * Set by fromList. It holds the main screen the flow started from, which is a different
     * instance from the main screen opened after saving.
     */
    ActivityController<MainActivity> listScreen;

    AddMyChannelsActivity fromList() throws Exception {
        listScreen = Robolectric.buildActivity(MainActivity.class).setup();
        listScreen.get().findViewById(R.id.fabAddAll).performClick();
        return open(listScreen.get(), AddMyChannelsActivity.class);
    }

    @Test
    public void savesTheTickedChannelsOnly() throws Exception {
        ConfirmMyChannelsActivity confirm =
                open(search(fromList(), serverUrl(), "USERKEYALPHA0001"), ConfirmMyChannelsActivity.class);
        // Idling lays out the ListView so its rows exist as children. Three rows, all ticked, are
        // expected by default.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) confirm.findViewById(R.id.lvChannels);
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.cbSelected)).isChecked());
        }
        // Unticks only the third row, so two of the three channels should be saved.
        rows.getChildAt(2).findViewById(R.id.cbSelected).performClick();

        confirm.findViewById(R.id.bSaveChannels).performClick();
        MainActivity main = open(confirm, MainActivity.class);
        // The two saved channels are expected in order 1001 then 1002. The private 1002 keeps both
        // the read key found by the search and the user key typed in.
        List<ChannelShortInfo> channels = stored();
        assertEquals(2, channels.size());
        assertEquals("1001", channels.get(0).getId());
        ChannelShortInfo energy = channels.get(1);
        assertEquals("1002", energy.getId());
        assertEquals("RKEY1002ENERGY00", energy.getApiKey());
        assertEquals("USERKEYALPHA0001", energy.getUserKey());
        assertFalse(energy.isPublic());
        ListView list = (ListView) main.findViewById(R.id.rvChannels);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Home Energy Meter", rowName(list, 1));

        // the list left behind the add screens shows the channels when it is back in front
        MainActivity behind = listScreen.pause().resume().get();
        assertEquals(2, ((ListView) behind.findViewById(R.id.rvChannels)).getAdapter().getCount());
        assertEquals(View.GONE, behind.findViewById(R.id.tvNoChannelMessage).getVisibility());
    }

    @Test
    public void helpAndBadInput() throws Exception {
        AddMyChannelsActivity add = fromList();
        // The help button shows a dialog before any search is run.
        add.findViewById(R.id.bHelpUserKey).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String url = serverUrl();
        // Cases are server, user key and expected toast: an empty key, a key the server rejects,
        // and a malformed server URL. Only the last text comes from a resource.
        String[][] cases = {
                {url, "", "user API key is required"},
                {url, "NOSUCHUSERKEY000", "Error invalid user key"},
                {"not a server", "USERKEYALPHA0001",
                        RuntimeEnvironment.getApplication().getString(R.string.error_invalid_server_url)}};
        // Looked up once, since the same screen serves every case.
        View wheel = add.findViewById(R.id.progressWheel);
        for (String[] c : cases) {
            int toasts = ShadowToast.shownToastCount();
            search(add, c[0], c[1]);
            waitFor(() -> wheel.getVisibility() == View.GONE);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // After all three cases, no screen has been opened and nothing has been stored.
        assertTrue(shadowOf(add).getNextStartedActivity() == null && stored().isEmpty());
    }
}
