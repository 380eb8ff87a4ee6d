package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Stand-in for support-v4's ActionBarDrawerToggle, which the support-v4 r7 served here lacks: the
 * drawer's listener, whose openings and closings subclasses hear.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    /**
     * All arguments are ignored; support-v4's toggle shows drawerImageRes on the action bar.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
