/*
 * Robolectric tests of adding one channel by number and of deleting a channel from the main list.
 * search drives the main screen's floating button into the add screen, fills it and presses
 * Search, and open follows each started intent to the next screen, so a test walks main, add,
 * details and back to main. Results are checked on the screens and in the database through stored.
 * The static helpers open, stored and rowName are also used by AddMyChannelsTest, and each test
 * expects the store to start empty.
 */
package com.sylarex.thingview;

import static com.sylarex.thingview.TestSupport.serverUrl;
import static com.sylarex.thingview.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylarex.thingview.activities.AddChannelActivity;
import com.sylarex.thingview.activities.AddChannelDetailsActivity;
import com.sylarex.thingview.activities.MainActivity;
import com.sylarex.thingview.data_access.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Adding a channel by number, and deleting a channel from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddChannelTest {

    /**
     * Searches finish off the main thread, so this waits until a start has been requested before
     * taking it. peekNextStartedActivity leaves the intent queued, while getNextStartedActivity
     * removes it, so a later call sees the following start.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent that was started, so its extras reach it, and
        // setup runs it through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static List<ChannelShortInfo> stored() {
        // Reads through a new DatabaseManager over the test application, so the checks see what
        // was written rather than what a screen shows.
        return new DatabaseManager(RuntimeEnvironment.getApplication()).getChannelList();
    }

    static String rowName(ListView list, int i) {
        // Asks the adapter for a new row with a null convertView instead of reading a laid-out
        // child, so this works whether or not the list has been laid out.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /** From the list's floating menu, types the fields (key null: public) and clicks Search. */
    AddChannelActivity search(String server, String channel, String key) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fabAddRegular).performClick();
        AddChannelActivity add = open(main, AddChannelActivity.class);
        ((EditText) add.findViewById(R.id.etServer)).setText(server);
        ((EditText) add.findViewById(R.id.etChannel)).setText(channel);
        // With a key, a click toggles the public box so the key field applies. With null, the box
        // is left as the screen opens it.
        if (key != null) {
            add.findViewById(R.id.cbIsPublic).performClick();
            ((EditText) add.findViewById(R.id.etAPIKey)).setText(key);
        }
        add.findViewById(R.id.bSearch).performClick();
        return add;
    }

    @Test
    public void publicChannelIsShownStoredAndListed() throws Exception {
        AddChannelDetailsActivity details = open(search(serverUrl(), "1001", null), AddChannelDetailsActivity.class);
        assertEquals("Rooftop Weather Station", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        // Channel 1001, searched without a key, is expected to show this name and three fields on
        // the details screen.
        assertEquals(3, ((ListView) details.findViewById(R.id.lvFields)).getAdapter().getCount());

        details.findViewById(R.id.bAddChannelDone).performClick();
        MainActivity main = open(details, MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.rvChannels);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rooftop Weather Station", rowName(list, 0));
        // Once a channel is listed, the empty-list message must be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tvNoChannelMessage).getVisibility());
        assertTrue(stored().get(0).isPublic());
    }

    @Test
    public void privateChannelKeepsItsReadKey() throws Exception {
        AddChannelDetailsActivity details =
                open(search(serverUrl(), "1002", "RKEY1002ENERGY00"), AddChannelDetailsActivity.class);
        assertEquals("Home Energy Meter", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals(2, ((ListView) details.findViewById(R.id.lvFields)).getAdapter().getCount());

        details.findViewById(R.id.bAddChannelDone).performClick();
        ChannelShortInfo channel = stored().get(0);
        assertEquals("1002", channel.getId());
        assertEquals("RKEY1002ENERGY00", channel.getApiKey());
        assertFalse(channel.isPublic());
    }

    @Test
    public void badInputAndRefusedChannelsAddNothing() throws Exception {
        String url = serverUrl();
        // Each case gives server, channel, key (null for public, empty for private with no key)
        // and the toast expected. The first three texts come from resources, and the last is the
        // literal text for a request the server refuses.
        String[][] cases = {
                {"not a server", "1001", null, RuntimeEnvironment.getApplication().getString(R.string.error_invalid_server_url)},
                {url, "12a", null, RuntimeEnvironment.getApplication().getString(R.string.error_invalid_channel)},
                {url, "1002", "", RuntimeEnvironment.getApplication().getString(R.string.error_enter_api_key)},
                {url, "1002", "WRONGKEY", "Error Request failed, check parameters"}};
        for (String[] c : cases) {
            // The toast count taken before each case means each case must show exactly one toast.
            int toasts = ShadowToast.shownToastCount();
            AddChannelActivity add = search(c[0], c[1], c[2]);
            View wheel = add.findViewById(R.id.progressWheel);
            // The wheel going back to GONE marks the end of the search, whether it stopped at
            // input checks or after the request.
            waitFor(() -> wheel.getVisibility() == View.GONE);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // No started activity means the details screen was never opened for this case.
            assertNull(shadowOf(add).getNextStartedActivity());
        }
        assertTrue(stored().isEmpty());
    }

    @Test
    public void longPressAsksBeforeDeleting() throws Exception {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        // Stores two public channels straight from JSON, 1001 named A and then 1003 named B, so
        // the list opens with two rows.
        for (String json : new String[]{"{\"id\":1001,\"name\":\"A\",\"publicFlag\":1}", "{\"id\":1003,\"name\":\"B\",\"publicFlag\":1}"}) {
            db.saveChannel(new Gson().fromJson(json, ChannelData.class));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.rvChannels);

        // Round yes 0 presses the negative button and expects 2 - 0 = 2 rows and records. Round
        // yes 1 presses the positive button and expects 2 - 1 = 1. Both rounds long-press row 0,
        // so only A is deleted.
        for (int yes = 0; yes < 2; yes++) {
            // Idling lets the list lay out its children, so getChildAt(0) is not null when the
            // long press is passed.
            shadowOf(Looper.getMainLooper()).idle();
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            confirm.getButton(yes == 1 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            // Runs the work queued by the button before the dialog and the counts are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(confirm.isShowing());
            assertEquals(2 - yes, list.getAdapter().getCount());
            assertEquals(2 - yes, stored().size());
        }
        // After A is deleted, B must be first both on screen and in the store.
        assertEquals("B", rowName(list, 0));
        assertEquals("B", stored().get(0).getName());
    }
}
