/*
 * Keeps one static array of activity classes, set once by init, and starts the class at a drawer
 * position from the caller's activity; init must run before startPage, and a second init throws.
 */
package com.cms.thenavi;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {

  private static final String TAG = ActivityNavigator.class.getSimpleName();

  /** Activities opened by position from the navigation drawer. */
  private static Class[] savedActivities;



  public static synchronized void init(Class[] activities) {

    if (savedActivities != null) {
      throw new UnsupportedOperationException("Cannot init " + TAG + " twice.");
    }

    initializeMap(activities);
  }

  private static void initializeMap(Class[] activities) {
    savedActivities = activities;
  }

  public static final void startPage(int position, Activity activity) {

    // The position indexes the array given to init; one outside it throws
    // ArrayIndexOutOfBoundsException.
    Intent intent = new Intent(activity, savedActivities[position]);
    activity.startActivity(intent);
  }

}
