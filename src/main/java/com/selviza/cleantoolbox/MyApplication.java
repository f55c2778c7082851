package com.selviza.cleantoolbox;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application object. Screens reach it through getInstance() for system services and share
 * one analytics Tracker.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private Tracker mTracker;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The Tracker is made on first use and shared after that.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
