/*
 * Starts the app on an empty database and checks three things: the application class, the
 * empty-list message, and that the thanks dialog appears on the first launch of MainActivity but
 * not on the second.
 */
package com.sylarex.thingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sylarex.thingview.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The application and the channel list start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsNoChannelsAndThanksOnce() {
        // Robolectric builds the application class named in the manifest, here ThingView.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ThingView);
        assertNotNull(((ThingView) RuntimeEnvironment.getApplication()).getDefaultTracker());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView message = (TextView) main.findViewById(R.id.tvNoChannelMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clears Robolectric's record of the last dialog, so the null check below sees only what
        // the second launch shows.
        ShadowAlertDialog.reset();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
