/*
 * Static accessors over two stores. App settings live in the default shared preferences. The token
 * and last-interstitial date live in the private "preference" file. Every method except setAdDate
 * uses ThingView.getAppContext, so those calls need the Application's onCreate to have run first.
 */
package com.sylarex.thingview;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyPreferences {
    public static boolean isOverlayEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(ThingView.getAppContext()).getBoolean(Constants.PREFERENCE_OVERLAY, true);
    }

    public static boolean isAutoRefreshEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(ThingView.getAppContext()).getBoolean(Constants.PREFERENCE_AUTOREFRESH, false);
    }

    public static final String PREFERENCE = "preference";

    public static String getToken() {
        SharedPreferences sp = ThingView.getAppContext().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // Gives an empty string when no token has been saved.
        String token = sp.getString(Constants.TOKEN, "");
        return token;
    }

    public static int getAutorefreshTime() {
        // The value is stored as text with a default of "10"; a non-numeric stored value makes
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ThingView.getAppContext())
                .getString(Constants.PREFERENCE_TIME, "10"));
    }

    public static void setAdDate(Context context) {
        // The time is formatted in the device's default zone and locale, and apply saves it
        // without waiting for the write.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.DATE_LAST_INTERSTITIAL, formatter.format(new Date()));
        editor.apply();
    }

    public static boolean zoomAxesIndependently() {
        return PreferenceManager.getDefaultSharedPreferences(ThingView.getAppContext()).getBoolean(Constants.PREFERENCE_ZOOM_AXES_INDEPENDENTLY, true);
    }
}
