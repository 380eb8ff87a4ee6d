package com.urbanairship;

import android.app.Activity;

/**
 * Stand-in for Urban Airship's SDK, an analytics service that can't be had here: the calls are
 * taken and nothing is sent.
 */
public class UAirship {

    public static class Analytics {
        public void activityStarted(Activity activity) {
        }
    }

    private static final UAirship shared = new UAirship();
    private final Analytics analytics = new Analytics();

    public static UAirship shared() {
        return shared;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
