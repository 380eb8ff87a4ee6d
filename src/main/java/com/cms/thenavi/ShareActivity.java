/*
 * Opens the system chooser for a plain-text share with a fixed subject and message, reports the
 * start to UAirship analytics, and finishes at once so only the chooser stays.
 */
package com.cms.thenavi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.UAirship;

public class ShareActivity extends Activity {
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
 
      String message;
      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      UAirship.shared().getAnalytics().activityStarted(this);
 
         shareIntent.setType("text/plain");
         shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I Like Dana Marsh");
         message = "Get the Great Dana Marsh App here: https://play.google.com/store/apps/details?id=com.cms.polly&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5jbXMudGhlaGl2ZSJd";
         shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
         // The chooser shows the app list every time, even if a default sharing app is set.
         startActivity(Intent.createChooser(shareIntent, "Share Via"));
 
         finish();      
  }

}
