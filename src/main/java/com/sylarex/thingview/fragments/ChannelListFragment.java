/*
 * Shows the channels stored by DatabaseManager in a ListView. A tap opens the channel's graphs,
 * either in a new GraphExplorerActivity or, when the host activity has its own graph viewer, by
 * handing the channel to that host. A long press deletes the channel after a confirmation dialog.
 * The host activity must implement ChannelChangeListener, because every click and delete casts
 * getActivity() to it. onCreateView builds the first adapter, and onResume rebuilds it through
 * loadChannels, so channels added in other screens appear on return.
 */
package com.sylarex.thingview.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarex.thingview.ChannelManager;
import com.sylarex.thingview.ChannelShortInfo;
import com.sylarex.thingview.Constants;
import com.sylarex.thingview.R;
import com.sylarex.thingview.activities.AddChannelActivity;
import com.sylarex.thingview.activities.AddMyChannelsActivity;
import com.sylarex.thingview.activities.GraphExplorerActivity;
import com.sylarex.thingview.data_access.DatabaseManager;
import com.sylarex.thingview.fragments.adapters.ChannelsArrayAdapter;
import com.sylarex.thingview.fragments.fragments.ThanksDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ChannelListFragment extends Fragment
{
    /**
     * One shared Gson instance, used to pass a ChannelShortInfo as a JSON string in an intent
     * extra.
     */
    private static final Gson GSON= new Gson();

    FloatingActionButton fabAddMine;
    FloatingActionButton fabAddRegular;
    FloatingActionMenu fabMenu;
    /**
     * Replaced on every reload; the click and long-click handlers read this field when the click
     * happens, not when they were registered.
     */
    private ChannelsArrayAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_channel_list, container, false);

        fabMenu=(FloatingActionMenu)view.findViewById(R.id.fabMenu);
        fabAddMine = (FloatingActionButton)view.findViewById(R.id.fabAddAll);
        fabAddRegular = (FloatingActionButton)view.findViewById(R.id.fabAddRegular);

        ListView rvChannels = (ListView) view.findViewById(R.id.rvChannels);
        DatabaseManager databaseManager = new DatabaseManager(getActivity());
        // The first list is read synchronously on the UI thread, like each later reload.
        ArrayList<ChannelShortInfo> channelShortInfoList = databaseManager.getChannelList();

        adapter = new ChannelsArrayAdapter(getActivity(), channelShortInfoList);
        rvChannels.setAdapter(adapter);

        rvChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelShortInfo channelShortInfo= adapter.getChannelAtPosition(position);

                // The cast throws ClassCastException if the host does not implement
                // ChannelChangeListener. Without a graph viewer a new activity is opened;
                // otherwise the host shows the channel in place.
                if (!((ChannelChangeListener)getActivity()).hasGraphViewer()) {
                    Intent intent = new Intent(getActivity(), GraphExplorerActivity.class);
                    // The channel travels as JSON under Constants.CHANNEL_INFO and has to be
                    // parsed back with the same ChannelShortInfo type.
                    intent.putExtra(Constants.CHANNEL_INFO, GSON.toJson(channelShortInfo));
                    startActivity(intent);
                }else{
                    ((ChannelChangeListener)getActivity()).onChangeChannel(channelShortInfo);

                }
            }
        });
        rvChannels.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelShortInfo channelShortInfo= adapter.getChannelAtPosition(position);
                setupDeleteAlertDialog(channelShortInfo);
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        // Mode 0 is Context.MODE_PRIVATE; the flag lives in the "Preferences" file.
        SharedPreferences preferences = getActivity().getSharedPreferences(
                "Preferences", 0);
        Boolean thanked = preferences.getBoolean(
                Constants.PREFERENCE_THANKED, false);

        if (!thanked) {
            android.app.DialogFragment thanksDialog = new ThanksDialog();
            SharedPreferences.Editor editor = preferences.edit();
            // The flag is written with commit(), which is synchronous, before the dialog is shown,
            // so the dialog appears at most once even if the app stops while it is open.
            editor.putBoolean(Constants.PREFERENCE_THANKED, true);
            editor.commit();
            thanksDialog.show(getFragmentManager(), "");
        }

        // The empty-list message is set here from the list loaded above, and again by each reload.
        if (adapter.getItemCount()==0){
            view.findViewById(R.id.tvNoChannelMessage).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.tvNoChannelMessage).setVisibility(View.GONE);
        }

        fabAddRegular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(getActivity(), AddChannelActivity.class);
                startActivity(intent);
            }
        });

        fabAddMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(getActivity(), AddMyChannelsActivity.class);
                startActivity(intent);
            }
        });

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the FAB menu without animation, so it is not still open when the user returns
        // from an add-channel screen, and reloads the list, which that screen may have changed.
        fabMenu.close(false);
        loadChannels();
    }

    /**
     * Rebuilds the adapter from the database and sets the empty-list message. It needs a live view
     * because of getView(). The adapter field is replaced, so the click handlers resolve positions
     * against the new list.
     */
    private void loadChannels() {
        ListView rvChannels = (ListView) getView().findViewById(R.id.rvChannels);
        DatabaseManager databaseManager = new DatabaseManager(getActivity());
        ArrayList<ChannelShortInfo> channelShortInfoList = databaseManager.getChannelList();

        adapter = new ChannelsArrayAdapter(getActivity(), channelShortInfoList);

        rvChannels.setAdapter(adapter);
        getView().findViewById(R.id.tvNoChannelMessage).setVisibility(
                adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Asks for confirmation, with the channel name inside the message, before deleting; the name
     * is captured in the final parameter for the YES handler.
     */
    public void setupDeleteAlertDialog(final ChannelShortInfo channelInfo)
    {
        AlertDialog.Builder builder;
        builder= new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.delete_title));
        builder.setMessage(getString(R.string.delete_confirm) + " " + channelInfo.getName() + " ?");
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        DatabaseManager databaseManager= new DatabaseManager(getActivity());
                        // The delete uses the database id, not the list position. loadChannels
                        // then refreshes both the list and the empty-list message.
                        databaseManager.deleteChannel(channelInfo.getDbId());
                        loadChannels();

                        ChannelChangeListener changeListener=((ChannelChangeListener)getActivity());

                        // The host is notified only when it shows graphs in place; otherwise
                        // nothing outside this list refers to the channel.
                        if (changeListener.hasGraphViewer()){

                            changeListener.onDeleteChannel();

                        }
                    }
                });
        builder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // NO just dismisses the dialog and leaves the database unchanged.
                        dialog.cancel();
                    }
                });


        builder.show();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    //TEST CONTENT
    class TestTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            ChannelManager cm = new ChannelManager();
            try {
                Log.d("dsfa", String.valueOf(cm.getMyChannels("https://api.thingspeak.com", "YOUR_API_KEY").size()));
            } catch (Exception e) {
                Log.d("adsa", e.getMessage());

            }
            return null;
        }
    }
    /**
     * Contract for the host activity. hasGraphViewer chooses between launching
     * GraphExplorerActivity and calling onChangeChannel, and onDeleteChannel is called after a
     * delete only when a viewer exists.
     */
    public interface ChannelChangeListener {
        boolean hasGraphViewer();
        void onChangeChannel(ChannelShortInfo cs);
        void onDeleteChannel();

    }
}
