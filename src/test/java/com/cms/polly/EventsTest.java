package com.cms.polly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.Wait;
import com.cms.photoloaderfromjson.Constants;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Kept so a test can read what the app posted to server.graph.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        // the Graph's times are shown as Pacific time wherever the phone is
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    /** Opens EventsActivity and returns the EventsList it opens. */
    private static EventsList events() throws Exception {
        EventsActivity start = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // EventsActivity finishes itself and starts EventsList only once the events are ready;
        // that happens asynchronously, so the test waits.
        Wait.until(start::isFinishing);
        Intent list = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(EventsList.class, list).setup().get();
    }

    private static EventDetail open(EventsList list, int position) {
        ListView view = (ListView) list.findViewById(R.id.listview1);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        return Robolectric.buildActivity(EventDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String text(EventDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstOpenFetchesCachesAndListsTheEventsThenTheCacheServes() throws Exception {
        EventsList first = events();
        // The first open writes one eventFile<n>.srl per event into the cache directory.
        String[] cached = first.getCacheDir().list();
        Arrays.sort(cached);
        assertArrayEquals(new String[] { "eventFile0.srl", "eventFile1.srl", "eventFile2.srl" }, cached);
        ListView view = (ListView) first.findViewById(R.id.listview1);
        assertEquals(3, view.getAdapter().getCount());
        assertEquals("Harbour Stage Night", view.getAdapter().getItem(0));

        RoboMenu menu = new RoboMenu(first);
        first.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_refresh).isVisible());
        assertFalse(menu.findItem(R.id.action_share).isVisible());

        // With the server down, the list, the detail and the map coordinates on this second open
        // can come only from those cache files.
        StandIn.stop();
        try {
            EventsList again = events();
            ListView cachedView = (ListView) again.findViewById(R.id.listview1);
            assertEquals("Radio Interview", cachedView.getAdapter().getItem(2));
            EventDetail detail = open(again, 0);
            assertEquals("Harbour Stage Night", text(detail, R.id.name));
            detail.findViewById(R.id.location).performClick();
            Bundle map = shadowOf(detail).getNextStartedActivity().getBundleExtra("MapExtra");
            assertEquals("47.6062,-122.3321", map.getString("la") + "," + map.getString("lg"));
        } finally {
            StandIn.server();
        }
    }

    @Test
    public void withNoCacheAndTheStandInDownTheUserIsTold() throws Exception {
        StandIn.stop();
        try {
            EventsActivity start = Robolectric.buildActivity(EventsActivity.class).setup().get();
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            // The cache is empty and the server is down, so the user gets the error toast and the
            // event list is never opened.
            assertEquals(Constants.FACEBOOK_ERR_MSG, ShadowToast.getTextOfLatestToast());
            assertFalse(start.isFinishing());
        } finally {
            StandIn.server();
        }
    }

    @Test
    public void anEventShowsItsDetailAndItsVenueOnTheMap() throws Exception {
        EventsList list = events();
        EventDetail harbour = open(list, 0);
        assertEquals("Harbour Stage Night", text(harbour, R.id.name));
        assertEquals("Sat, Oct 5, 2013 8:00 PM", text(harbour, R.id.date));
        assertEquals("The whole band on the harbour stage.", text(harbour, R.id.description));
        assertTrue(text(harbour, R.id.location).startsWith("venue: Harbour Stage"));
        assertTrue(text(harbour, R.id.location).contains("1 Pier Road Seattle WA"));

        harbour.findViewById(R.id.location).performClick();
        Intent map = shadowOf(harbour).getNextStartedActivity();
        assertEquals("47.6062", map.getBundleExtra("MapExtra").getString("la"));
        MapItActivity mapIt = Robolectric.buildActivity(MapItActivity.class, map).setup().get();
        // The coordinates appear twice: once as the geo point and once in q, followed by the
        // venue's name URL-encoded (the space becomes %20).
        assertEquals("geo:47.6062,-122.3321?q=47.6062,-122.3321(Harbour%20Stage)", shadowOf(mapIt).getNextStartedActivity().getData().toString());

        EventDetail radio = open(list, 2);
        assertEquals("Sun, Dec 1, 2013 10:00 AM", text(radio, R.id.date));
        radio.findViewById(R.id.location).performClick();
        // Radio Interview's venue has no coordinates, so a toast is shown instead of opening the
        // map.
        assertEquals("no geopoints to display", ShadowToast.getTextOfLatestToast());

        EventDetail acoustic = open(list, 1);
        // An EventDetail started with no intent still shows the event opened last, here Acoustic
        // Evening at position 1.
        EventDetail again = Robolectric.buildActivity(EventDetail.class).setup().get();
        assertEquals("Acoustic Evening", text(again, R.id.name));
        assertEquals(text(acoustic, R.id.date), text(again, R.id.date));
        again.findViewById(R.id.location).performClick();
        assertEquals("45.5231", shadowOf(again).getNextStartedActivity().getBundleExtra("MapExtra").getString("la"));
        again.findViewById(R.id.facebutton).performClick();
        // Posting happens asynchronously; the newest post recorded by the Graph carries Acoustic
        // Evening's event id.
        Wait.until(() -> "Message posted to your Facebook wall!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("7002", server.graph.posts.get(server.graph.posts.size() - 1).get("eid"));
    }
}
