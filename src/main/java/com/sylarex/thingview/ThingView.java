/*
 * Application subclass that runs once at startup. It keeps the application context in a static
 * field for code without its own Context, such as MyPreferences, and builds one analytics tracker
 * from the R.xml.tracker configuration.
 */
package com.sylarex.thingview;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ThingView extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();

		// getAppContext returns null until this line has run.
		ThingView.context = getApplicationContext();

		mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker);

	}
    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        return mTracker;
    }

	public static Context getAppContext() {
		return ThingView.context;
	}
}
