/*
 * Keeps the user's channels in one SQLite table, version 1, created on first open. saveChannel
 * inserts a new row on each call, so saving the same channel twice gives two rows. getChannelList
 * reads every row in _id order, which is insertion order, and deleteChannel removes one row by its
 * _id. Each method opens the database and closes it before returning.
 */
package com.sylarex.thingview.data_access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylarex.thingview.ChannelData;
import com.sylarex.thingview.ChannelShortInfo;

import java.util.ArrayList;

/**
 * Stores the user's channels in SQLite.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final String TABLE = "channels";

    public DatabaseManager(Context context) {
        super(context, "thingview.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT, name TEXT,"
                + " description TEXT, server_url TEXT, api_key TEXT, user_key TEXT, public_flag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveChannel(ChannelData channel) {
        ContentValues values = new ContentValues();
        // The channel number is stored as text, so ChannelShortInfo later gets 12345 as "12345".
        values.put("channel_id", String.valueOf(channel.getId()));
        values.put("name", channel.getName());
        values.put("description", channel.getDescription());
        values.put("server_url", channel.getServerUrl());
        // Null keys become empty strings, so these columns never hold NULL from this method.
        values.put("api_key", channel.getApiKey() == null ? "" : channel.getApiKey());
        values.put("user_key", channel.getUserKey() == null ? "" : channel.getUserKey());
        values.put("public_flag", channel.getPublicFlag());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
    }

    public ArrayList<ChannelShortInfo> getChannelList() {
        ArrayList<ChannelShortInfo> channels = new ArrayList<ChannelShortInfo>();
        SQLiteDatabase db = getReadableDatabase();
        // The column order here fixes the cursor indexes below: 0 is _id and 6 is public_flag.
        Cursor c = db.query(TABLE, new String[]{"_id", "channel_id", "name", "server_url", "api_key", "user_key",
                "public_flag"}, null, null, null, null, "_id");
        while (c.moveToNext()) {
            channels.add(new ChannelShortInfo(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getInt(6) == 1));
        }
        c.close();
        db.close();
        return channels;
    }

    public void deleteChannel(long dbId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(dbId)});
        db.close();
    }
}
