/*
 * Collects a server URL, a channel number and an optional read key, checks them, then fetches the
 * channel's metadata off the UI thread and hands it to the details screen. The search click runs
 * every check, shows a toast for each one that fails, and starts a FeedConnector only when none
 * failed. FeedConnector writes the fetched feed into the activity's cFeed field in doInBackground.
 * Its onPostExecute then either calls showChannelInfo, which reads cFeed, or shows the captured
 * exception. The public checkbox decides whether the key row is shown and, through the key field,
 * whether the channel is sent on as public.
 */
package com.sylarex.thingview.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.sylarex.thingview.ChannelData;
import com.sylarex.thingview.ChannelFeed;
import com.sylarex.thingview.ChannelManager;
import com.sylarex.thingview.Constants;
import com.sylarex.thingview.MyException;
import com.sylarex.thingview.R;
import com.sylarex.thingview.Utils;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.apache.commons.validator.routines.UrlValidator;

public class AddChannelActivity extends Activity {

    String TAG = "AddChannelActivity";
    /**
     * Shared converter, used here only to turn ChannelData into the JSON string passed to
     * AddChannelDetailsActivity.
     */
    private final static Gson GSON = new Gson();

    ProgressWheel progressWheel;
    /**
     * Written on the background thread by FeedConnector and read by showChannelInfo after
     * onPostExecute, so it holds the result of the latest successful search.
     */
    ChannelFeed cFeed;
    Button bHelpUserKey;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_channel);
        final Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        progressWheel.setVisibility(View.GONE);
        tb.setTitle(getString(R.string.title_add_new_channel));
        tb.setNavigationIcon(R.drawable.thingview_icon);
        // The key row starts hidden. The checkbox listener shows it again only when the box is
        // unchecked.
        findViewById(R.id.layoutApiKey).setVisibility(View.INVISIBLE);
        findViewById(R.id.etChannel).requestFocus();
        // Must run after setContentView, because every listener setup looks its views up by id.
        setListeners();

        // setStatusBarColor exists only from Lollipop, so older versions keep the theme's default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    private void setListeners() {
        CheckBox cbIsPublic = (CheckBox) findViewById(R.id.cbIsPublic);
        cbIsPublic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means public. Hiding the row clears etAPIKey, so no key typed earlier is
                // sent by search or makes the channel private in showChannelInfo.
                if (isChecked) {
                    findViewById(R.id.layoutApiKey).setVisibility(View.INVISIBLE);
                    ((EditText) findViewById(R.id.etAPIKey)).setText("");

                } else {
                    findViewById(R.id.layoutApiKey).setVisibility(View.VISIBLE);
                    findViewById(R.id.etAPIKey).requestFocus();
                }
            }
        });

        Button bSearch = (Button) findViewById(R.id.bSearch);
        bSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                String server = ((EditText) findViewById(R.id.etServer)).getText().toString();
                String channelStr = ((EditText) findViewById(R.id.etChannel)).getText().toString();
                String apiKey = ((EditText) findViewById(R.id.etAPIKey)).getText().toString();
                CheckBox cbIsPublic = (CheckBox) findViewById(R.id.cbIsPublic);
                // An unchecked box means private, and only then is a key required below.
                boolean isPrivateChannel = cbIsPublic.isChecked() == false;
                // Keeps the value 0 if parsing fails, but hasError then stops the request, so 0 is
                // never sent.
                Integer channelNumber = 0;

                // No check returns early, so a bad URL and a bad channel number produce two toasts
                // in a row.
                boolean hasError = false;

                // check server
                UrlValidator urlValidator = new UrlValidator(UrlValidator.ALLOW_LOCAL_URLS);
                if (!urlValidator.isValid(server)) {
                    showMessage(getString(R.string.error_invalid_server_url));
                    hasError = true;
                }

                // check channel id
                try {
                    // parseInt rejects blanks, decimals and values outside the int range, for
                    // example "12a" or "3000000000", and each of these lands in the catch.
                    channelNumber = Integer.parseInt(channelStr);
                } catch (Exception e) {
                    showMessage(getString(R.string.error_invalid_channel));
                    hasError = true;
                }

                // check api key
                if (isPrivateChannel && apiKey.compareTo("") == 0) {
                    showMessage(getString(R.string.error_enter_api_key));
                    hasError = true;
                }

                if (!hasError) {
                    FeedConnector fConnector = new FeedConnector();
                    // The four strings are positional: server, channel, API key and user key. The
                    // user key is always empty on this screen, and doInBackground reads them back
                    // by index in this order.
                    fConnector.executeOnExecutor(Utils.FULL_TASK_EXECUTOR,
                            server, channelNumber.toString(), apiKey, "");
                }

            }
        });

        ((EditText) findViewById(R.id.etServer)).setSelectAllOnFocus(true);
    }

    /**
     * Call only after a FeedConnector run without an exception, since that is what sets cFeed. The
     * public flag comes from the key field, not the checkbox: an empty key gives 1, any other key
     * gives 0. Checking the box clears the field, so a checked box always ends up as 1.
     */
    private void showChannelInfo() {
        Intent intent = new Intent(getBaseContext(), AddChannelDetailsActivity.class);
        ChannelData channel = cFeed.getChannel();
        if (Utils.isNullOrEmpty(((EditText) findViewById(R.id.etAPIKey)).getText().toString()))
            channel.setPublicFlag(1);
        else
            channel.setPublicFlag(0);

        // The channel travels as a JSON string, and AddChannelDetailsActivity parses it back with
        // Gson into ChannelData.
        String channelJson = GSON.toJson(channel);
        intent.putExtra(Constants.CHANNEL_DATA, channelJson);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed and does nothing.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showException(Exception e) {
        Toast.makeText(getApplicationContext(), "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    private void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public class FeedConnector extends AsyncTask<String, String, String> {

        public Exception exception;

        /**
         * Runs on the UI thread before doInBackground, so the wheel shows for the whole request.
         */
        protected void onPreExecute() {
            progressWheel.setVisibility(View.VISIBLE);
        }


        /**
         * Always returns an empty string; success or failure is signalled only through the
         * exception field.
         */
        protected String doInBackground(String... urisConTokens) {
            ChannelManager cManager = new ChannelManager();
            String server = urisConTokens[0];
            String channel = urisConTokens[1];
            String apiKey = urisConTokens[2];
            String userKey = urisConTokens[3];
            try {
                // Any exception thrown here or by the setters below ends in the catch, including
                // one caused by a null result from getInfo.
                cFeed = cManager.getInfo(server, channel, apiKey);
                // add all the returned info into the channel object
                cFeed.getChannel().setApiKey(apiKey);
                cFeed.getChannel().setUserKey(userKey);
                // The server validated when search was pressed, not the field's text now.
                cFeed.getChannel().setServerUrl(server);
            } catch (Exception e) {
                // Wraps the cause, but the toast shows only this outer message.
                this.exception = new MyException("Request failed, check parameters", e);
            }

            return "";
        }

        protected void onPostExecute(String response) {
            progressWheel.setVisibility(View.GONE);
            // exception stays null only when every step of doInBackground finished, so cFeed is
            // set whenever showChannelInfo runs.
            if (this.exception == null)
                showChannelInfo();
            else
                showException(this.exception);
        }
    }
}
