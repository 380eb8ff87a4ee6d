/*
 * Base activity that puts each subclass screen inside a shared navigation drawer frame. onCreate
 * sets the frame and fills the drawer list from a string array, and the overridden setContentView
 * inflates the subclass layout into a ViewStub. Picking a drawer item stores the position in a
 * static field shared by all instances, starts the mapped activity through ActivityNavigator, and
 * closes the drawer. The refresh action finishes the current screen, deletes its cache entries and
 * reopens it by position.
 */
package com.cms.thenavi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

public abstract class BaseNaviActivity extends SherlockActivity {

  private DrawerLayout mDrawerLayout;
  private ListView mDrawerList;
  private ActionBarDrawerToggle mDrawerToggle;

  private CharSequence mDrawerTitle;
  private CharSequence mTitle;
  /**
   * Static so the row picked here is still known to the newly started activity, which checks it in
   * its own onCreate.
   */
  private static int positionSelected = 0;
  private String fileToClear;
  private int position;

  private ViewStub actmain;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Calls super because this class's setContentView fills the stub; the frame must be set first
    // so the stub can be found.
    super.setContentView(R.layout.activity_navi);

    // Subclasses must call setContentView after super.onCreate, since actmain is only assigned
    // here.
    actmain = (ViewStub) findViewById(R.id.con_vie);


    String[] mItemTitles = getResources().getStringArray(R.array.left_menu_array);

    // Both titles start as the activity title; the toggle callbacks swap between them as the
    // drawer opens and closes.
    mTitle = mDrawerTitle = getTitle();
    mDrawerLayout = (DrawerLayout) findViewById(R.id.draw_lay);
    mDrawerList = (ListView) findViewById(R.id.left_drawer);


    // set adapter for the list view
    mDrawerList.setAdapter(new ArrayAdapter(this, R.layout.drawer_list_item, mItemTitles));
    // Set the list's click listener
    mDrawerList.setOnItemClickListener(naviItemClickListener);

    ActionBar actionBar = getSupportActionBar();

    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

    mDrawerToggle =
        new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
                                  R.string.drawer_close) {
          @Override
          public void onDrawerClosed(View view) {
            getSupportActionBar().setTitle(mTitle);
            // creates call to onPrepareOptionsMenu()
            invalidateOptionsMenu();
          }

          @Override
          public void onDrawerOpened(View drawerView) {
            getSupportActionBar().setTitle(mDrawerTitle);
            // creates call to onPrepareOptionsMenu()
            invalidateOptionsMenu();
          }
        };
    mDrawerLayout.setDrawerListener(mDrawerToggle);
    // Highlights the row last picked in any instance, row 0 on first launch.
    mDrawerList.setItemChecked(positionSelected, true);

  }

  private void selectItem(int position) {

    // Stored before the next activity starts so its onCreate checks the same row.
    positionSelected = position;

    ActivityNavigator.startPage(position, this);

    // close the drawer
    mDrawerLayout.closeDrawer(mDrawerList);
  }

  @Override
  public void setContentView(int layoutResID) {
    // A ViewStub inflates only once, so a second setContentView on the same instance throws
    // IllegalStateException.
    actmain.setLayoutResource(layoutResID);
    actmain.inflate();

  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean handled = true;
    // The home button opens or closes the drawer here directly rather than through mDrawerToggle.
    if (item.getItemId() == android.R.id.home) {
      if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
        mDrawerLayout.closeDrawer(mDrawerList);
      } else {
        mDrawerLayout.openDrawer(mDrawerList);
      }

    } else if (item.getItemId() == R.id.action_refresh) {
      //Refresh the activity
      showEventPage();
    } else if (item.getItemId() == R.id.action_share) {
      Intent mIntent = new Intent(this, ShareActivity.class);
      startActivity(mIntent);
    } else {
      // handled starts true, so each branch above reports the item consumed; only other items go
      // to super.
      handled = super.onOptionsItemSelected(item);
    }
    return handled;

  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.main, menu);
    // Each time the menu is built, refresh is shown and share hidden.
    MenuItem itemText = menu.findItem(R.id.action_refresh);
    itemText.setVisible(true);

    MenuItem shareText = menu.findItem(R.id.action_share);
    shareText.setVisible(false);
    return super.onCreateOptionsMenu(menu);
  }


  /**
   * Field initializers run before onCreate, so the listener exists when onCreate attaches it.
   */
  private AdapterView.OnItemClickListener naviItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      selectItem(position);
    }
  };

  private void showEventPage() {

    Intent intent = getIntent();
    final String className = intent.getComponent().getClassName();
    // finish only schedules the close; this method keeps running and starts a fresh instance
    // below.
    finish();

    // matches needs the regex to cover the whole class name. Each known screen maps to a cache
    // prefix and drawer position; for example the music list clears itemFile entries and reopens
    // position 2, while the photo screen clears nothing.
    if (className.matches("com.cms.polly.EventsList")) {

      fileToClear = "eventFile";
      clearApplicationData(fileToClear);
      position = 0;
    } else if (className.matches("com.cms.musicplayer.ListActivity")) {
      fileToClear = "itemFile";
      clearApplicationData(fileToClear);
      position = 2;
    } else if (className.matches("com.cms.partnerspage.PartnersActivity")) {

      fileToClear = "partnerFile";
      clearApplicationData(fileToClear);
      position = 5;
    } else if (className.matches("com.cms.photoloaderfromjson.PhotoMainActivity")) {
      position = 1;
    }

    // Reopens the screen through the navigator, which also stores the position as the checked row.
    selectItem(position);

  }

  public void clearApplicationData(String fileToClear) {
    File cache = getCacheDir();
    if (cache.exists()) {
      String[] children = cache.list();
      for (String s : children) {
        // As a regex, "eventFile*.*" is "eventFil", any number of "e", then anything, so
        // "eventFile_1.json" matches; only direct children of the cache directory are tested.
        if (s.matches(fileToClear + "*.*")) {

          deleteDir(new File(cache, s));

          Log.i("TAG", "**************** File " + cache + "/" + s + " DELETED *******************");
        }
      }
    }

  }

  /**
   * Deletes depth first and stops at the first child that fails, returning false and leaving the
   * remaining entries in place.
   */
  public static boolean deleteDir(File dir) {
    if (dir != null && dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
          return false;
        }
      }
    }
    // The directory is now empty (or this is a file) so delete it
    return dir.delete();
  }

}
