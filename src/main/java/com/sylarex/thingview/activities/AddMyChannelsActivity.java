/*
 * Imports all channels of an account. The user enters a server URL and a user key; the channels
 * are looked up on a background task and forwarded to ConfirmMyChannelsActivity as JSON. The
 * search click checks both inputs, shows a toast for each failure, and starts LookupChannelsTask
 * only if both pass. The task stamps each returned ChannelInfo with the server and key, and
 * onPostExecute either opens the confirm screen or shows the error. A help button opens a dialog
 * with a link to where the key can be found.
 */
package com.sylarex.thingview.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarex.thingview.ChannelInfo;
import com.sylarex.thingview.ChannelManager;
import com.sylarex.thingview.Constants;
import com.sylarex.thingview.R;
import com.sylarex.thingview.Utils;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.commons.validator.routines.UrlValidator;

public class AddMyChannelsActivity extends Activity {

    private final static Gson GSON = new Gson();

    Button bHelpUserKey;
    Button bSearch;
    EditText etServer;
    EditText etUserKey;
    ProgressWheel progressWheel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_all_channels);

        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        progressWheel.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add my own channels");

        bSearch = (Button) findViewById(R.id.bSearch);
        etUserKey = (EditText) findViewById(R.id.etUserKey);
        etServer = (EditText) findViewById(R.id.etServer);

        bSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                String server = etServer.getText().toString();
                String userKey = etUserKey.getText().toString();

                // validate input
                Boolean hasError = false;
                // check server
                UrlValidator urlValidator = new UrlValidator(UrlValidator.ALLOW_LOCAL_URLS);
                if (!urlValidator.isValid(server)) {
                    showMessage(getString(R.string.error_invalid_server_url));
                    hasError = true;
                }
                // check user key
                if (Utils.isNullOrEmpty(userKey)) {
                    showMessage("user API key is required");
                    hasError = true;
                }

                // lookup the user channels
                if (!hasError) {
                    // Uses AsyncTask's default executor, and the two strings are read back by
                    // index as server, then user key.
                    new LookupChannelsTask().execute(server, userKey);
                }
            }
        });

        bHelpUserKey = (Button) findViewById(R.id.bHelpUserKey);
        bHelpUserKey.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddMyChannelsActivity.this);

                // Linkify turns the URL into a clickable span, and the movement method set below
                // makes taps on it open the link.
                SpannableString s = new SpannableString("https://thingspeak.com/account/profile");
                Linkify.addLinks(s, Linkify.WEB_URLS);

                TextView tv = new TextView(getBaseContext());
                tv.setText(s);
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                builder.setTitle("Info");
                // A null listener means the button only closes the dialog.
                builder.setPositiveButton("dismiss", null)
                        .setMessage("To get this value go to Thingspeak -> Account -> My Profile. ").setView(tv);
                builder.setCancelable(true);

                // setTextAlignment exists only from API 17; the gravity line below centres the
                // text on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                }
                tv.setGravity(Gravity.CENTER_HORIZONTAL);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Loaded from the app's assets each time onCreate runs; createFromAsset throws if the file
        // is missing, and onCreate fails with it.
        Typeface myfont = Typeface.createFromAsset(getBaseContext().getAssets(), "awesomefont.ttf");
        bHelpUserKey.setTypeface(myfont);
    }

    private void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * An inner class, so it can reach progressWheel and start activities. The result and any error
     * are kept in fields that onPostExecute reads.
     */
    class LookupChannelsTask extends AsyncTask<String, Void, Void> {

        ArrayList<ChannelInfo> channels;
        Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String server = params[0];
                String userKey = params[1];

                // make request for this user data
                ChannelManager channelManager = new ChannelManager();
                // A null result would make channels.size() throw below, which the generic catch
                // records.
                channels = channelManager.getMyChannels(server, userKey);

                // add server and user key
                for (int i = 0; i < channels.size(); i++) {
                    channels.get(i).setServerUrl(server);
                    channels.get(i).setUserKey(userKey);
                }
            } catch (FileNotFoundException e) {
                exception = new Exception("invalid user key");
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressWheel.setVisibility(View.GONE);
            if (exception == null) {
                // An empty list still converts to "[]" and opens the confirm screen with no rows.
                String json = GSON.toJson(channels);
                Intent intent = new Intent(AddMyChannelsActivity.this, ConfirmMyChannelsActivity.class);
                intent.putExtra(Constants.PARAM_CHANNEL_INFOS, json);
                startActivity(intent);
            } else {
                showException(exception);
            }
        }

        private void showException(Exception e) {
            Toast.makeText(getApplicationContext(), "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
