// Plain stand-in for the analytics library's tracker: it sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
