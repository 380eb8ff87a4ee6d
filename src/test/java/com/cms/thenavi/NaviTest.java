package com.cms.thenavi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cms.Wait;
import com.cms.musicplayer.DownloadedListActivity;
import com.cms.musicplayer.ListActivity;
import com.cms.photoloaderfromjson.PhotoMainActivity;
import com.cms.polly.EventsActivity;
import com.cms.polly.EventsList;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import standin.StandIn;

/**
 * The app from its own start: the launcher's Events, the drawer's sections and refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.server();
    }

    /** The launcher's activity, the first section, which opens the event list. */
    private static EventsList launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cms.polly");
        // This pins EventsActivity as the manifest's launcher activity.
        assertEquals(EventsActivity.class.getName(), launcher.getComponent().getClassName());
        EventsActivity start = Robolectric.buildActivity(EventsActivity.class, launcher).setup().get();
        Wait.until(start::isFinishing);
        return Robolectric.buildActivity(EventsList.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** Taps the action bar's item and returns the activity it started. */
    private static Intent tap(BaseNaviActivity activity, int item) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // RoboMenu holds only the items onCreateOptionsMenu adds. Home is not among them, so a
        // RoboMenuItem is made for it; for any other id, findItem returns null if the item was not
        // added.
        activity.onOptionsItemSelected(item == android.R.id.home ? new RoboMenuItem(item) : menu.findItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String[] cached(Activity activity) {
        String[] names = activity.getCacheDir().list();
        // File.list() gives names in no set order, so they are sorted before comparing arrays.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void eachDrawerItemOpensItsSection() throws Exception {
        EventsList events = launch();
        ListView drawer = (ListView) events.findViewById(R.id.left_drawer);
        // The drawer's items are expected in this order, with the same index in sections and
        // titles.
        Class<?>[] sections = { EventsActivity.class, PhotoMainActivity.class, ListActivity.class, DownloadedListActivity.class };
        String[] titles = { "Events", "Photos", "Podcasts", "Downloads" };
        for (int i = 0; i < sections.length; i++) {
            assertEquals(titles[i], drawer.getAdapter().getItem(i));
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            Intent opened = shadowOf(events).getNextStartedActivity();
            assertEquals(sections[i].getName(), opened.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(sections[i].asSubclass(Activity.class), opened).setup().get());
        }
        try {
            // The app's onCreate has already set up the sections, so a second init must throw
            // UnsupportedOperationException.
            ActivityNavigator.init(sections);
            fail("the sections were set up twice");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void theHomeButtonOpensAndClosesTheDrawer() throws Exception {
        EventsList events = launch();
        View drawer = events.findViewById(R.id.left_drawer);
        // The drawer starts hidden; each tap on home toggles it.
        assertEquals(View.GONE, drawer.getVisibility());
        tap(events, android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        tap(events, android.R.id.home);
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void refreshClearsTheSectionsCacheAndFetchesItAgain() throws Exception {
        EventsList events = launch();
        assertArrayEquals(new String[] { "eventFile0.srl", "eventFile1.srl", "eventFile2.srl" }, cached(events));
        // Refresh finishes the list, deletes this section's cache files and restarts
        // EventsActivity, which fetches again and writes the 3 files back.
        Intent again = tap(events, R.id.action_refresh);
        assertTrue(events.isFinishing());
        assertEquals(0, cached(events).length);
        assertEquals(EventsActivity.class.getName(), again.getComponent().getClassName());
        EventsActivity fetch = Robolectric.buildActivity(EventsActivity.class, again).setup().get();
        Wait.until(fetch::isFinishing);
        assertEquals(3, cached(events).length);
        shadowOf(fetch).getNextStartedActivity();

        ListActivity podcasts = Robolectric.buildActivity(ListActivity.class).setup().get();
        // 6 files: the 3 event files plus the 3 the podcast list writes.
        Wait.until(() -> podcasts.getCacheDir().list().length == 6);
        again = tap(podcasts, R.id.action_refresh);
        // Refreshing the podcasts deletes only their own files; the event files stay.
        assertArrayEquals(new String[] { "eventFile0.srl", "eventFile1.srl", "eventFile2.srl" }, cached(podcasts));
        assertEquals(ListActivity.class.getName(), again.getComponent().getClassName());
        ListActivity refetched = Robolectric.buildActivity(ListActivity.class, again).setup().get();
        Wait.until(() -> refetched.getCacheDir().list().length == 6);
        assertEquals(3, refetched.ItemsList.size());

        PhotoMainActivity albums = Robolectric.buildActivity(PhotoMainActivity.class).setup().get();
        Wait.until(() -> albums.adapter != null);
        again = tap(albums, R.id.action_refresh);
        // Refresh on the albums finishes the activity and starts PhotoMainActivity again, which
        // loads the albums anew.
        assertTrue(albums.isFinishing());
        assertEquals(PhotoMainActivity.class.getName(), again.getComponent().getClassName());
        PhotoMainActivity reloaded = Robolectric.buildActivity(PhotoMainActivity.class, again).setup().get();
        Wait.until(() -> reloaded.adapter != null);
        assertEquals(3, reloaded.adapter.getCount());
        assertFalse(reloaded.isFinishing());
    }

    @Test
    public void shareOffersAChooserWithTheAppsLink() {
        // ShareActivity starts the chooser as soon as it is set up, then finishes itself.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text links to the app's store page by its package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("store/apps/details?id=com.cms.polly"));
        assertTrue(share.isFinishing());
    }
}
