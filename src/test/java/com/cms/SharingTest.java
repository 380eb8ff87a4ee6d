package com.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.cms.musicplayer.DownloadedMusicActivity;
import com.cms.musicplayer.ListActivity;
import com.cms.musicplayer.MyActivity;
import com.cms.musicplayer.OAuthForTwitter;
import com.cms.photoloaderfromjson.DatabaseHelper;
import com.cms.polly.EventDetail;
import com.cms.polly.EventsActivity;
import com.cms.polly.EventsList;
import com.cms.polly.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

/**
 * Sharing events and podcasts to Twitter and Facebook through the stand-in server, and the
 * hearts the shares earn.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        // The fifth-heart email subject names this account.
        shadowOf(AccountManager.get(app)).addAccount(new Account("fan@mail.example", "com.google"));
    }

    private EventDetail event(int position) throws Exception {
        EventsActivity start = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // EventsActivity finishes after starting EventsList, so its next intent is read only once
        // it is finishing.
        Wait.until(start::isFinishing);
        EventsList list = Robolectric.buildActivity(EventsList.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ListView view = (ListView) list.findViewById(R.id.listview1);
        // Clicking the row at position opens EventDetail through the intent read next.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        return Robolectric.buildActivity(EventDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private MyActivity podcast(int position) throws Exception {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView view = (ListView) list.findViewById(R.id.listview1);
        Wait.until(() -> view.getAdapter() != null);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        return Robolectric.buildActivity(MyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private int hearts() {
        // A new helper each call, so the count is read from pollyTable as currently stored.
        return new DatabaseHelper(app, new String[] { "pollyTable" }).getHeartsCount();
    }

    /** Runs OAuthForTwitter from the intent the screen started: the browser's page, its callback, the tweet. */
    private void signInToTwitter(Activity screen) throws Exception {
        Intent oauth = shadowOf(screen).getNextStartedActivity();
        assertEquals(OAuthForTwitter.class.getName(), oauth.getComponent().getClassName());
        ActivityController<OAuthForTwitter> controller = Robolectric.buildActivity(OAuthForTwitter.class, oauth).setup();
        // The app opens the browser off the main thread, so wait until that intent exists.
        Wait.until(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are not followed, so the callback url is read from Location instead of being
        // fetched.
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith(OAuthForTwitter.CALLBACK_URL));
        // Delivering the callback finishes the sign-in, and the pending tweet is then sent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        Wait.until(controller.get()::isFinishing);
    }

    private void tapAndWaitForToast(Activity screen, int button, String toast) throws Exception {
        // Clears earlier toasts, so one with the same text cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEventSharedToTwitterAndFacebookEarnsItsHeart() throws Exception {
        EventDetail harbour = event(0);
        // Not signed in yet, so the tap opens OAuthForTwitter and the tweet goes out after the
        // callback.
        harbour.findViewById(R.id.twitterbutton).performClick();
        signInToTwitter(harbour);
        assertTrue(server.twitter.tweets.get(server.twitter.tweets.size() - 1).startsWith("Harbour Stage Night #JaneDoeNet"));
        assertEquals(1, hearts());

        // Tweeting the same event again posts a tweet, but the heart count stays at 1.
        int tweets = server.twitter.tweets.size();
        tapAndWaitForToast(harbour, R.id.twitterbutton, "Message posted to your Twitter Page");
        assertEquals(tweets + 1, server.twitter.tweets.size());
        assertEquals(1, hearts());

        EventDetail acoustic = event(1);
        tapAndWaitForToast(acoustic, R.id.facebutton, "Message posted to your Facebook wall!");
        // Another event, this time on Facebook, earns a second heart.
        assertEquals("7002", server.graph.posts.get(server.graph.posts.size() - 1).get("eid"));
        assertEquals(2, hearts());

        EventDetail radio = event(2);
        tapAndWaitForToast(radio, R.id.facebutton, "Message posted to your Facebook wall!");
        assertTrue(server.graph.posts.get(server.graph.posts.size() - 1).get("message").startsWith("Radio Interview at "));
        assertEquals(3, hearts());

        // With the server stopped the post fails and earns no heart, though this event has not
        // been shared to Facebook yet. finally restarts the server.
        StandIn.stop();
        try {
            tapAndWaitForToast(harbour, R.id.facebutton, "ERROR: Message was not posted to your Facebook wall!");
            assertEquals(3, hearts());
        } finally {
            server = StandIn.server();
        }
    }

    /** Taps the event's Twitter button before the app is signed in: the heart, and OAuthForTwitter left unopened. */
    private void tweetUnopened(EventDetail event) {
        event.findViewById(R.id.twitterbutton).performClick();
        assertEquals(OAuthForTwitter.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void podcastsSharedFromBothPlayersAndTheFifthHeartOffersTheWhiteLevel() throws Exception {
        // The tap before sign-in already counts a heart, so the podcast's tweet makes two.
        tweetUnopened(event(0));
        MyActivity first = podcast(0);
        first.findViewById(com.cms.musicplayer.R.id.tweet).performClick();
        signInToTwitter(first);
        assertEquals(2, hearts());

        // Signed in now, so tweets are sent without opening OAuthForTwitter.
        tapAndWaitForToast(event(1), R.id.twitterbutton, "Message posted to your Twitter Page");
        tapAndWaitForToast(podcast(1), com.cms.musicplayer.R.id.facebook, "Message posted to your Facebook wall!");
        // The podcast's Facebook post carries the episode's media url under musicUrl.
        assertEquals(server.base + "/podcast/ep2.m4a", server.graph.posts.get(server.graph.posts.size() - 1).get("musicUrl"));
        assertEquals(4, hearts());

        MyActivity fifth = podcast(2);
        // The podcast player's toast text differs from the event screen's.
        tapAndWaitForToast(fifth, com.cms.musicplayer.R.id.tweet, "Tweet sent !");
        assertEquals(5, hearts());
        // The fifth heart starts a chooser wrapping an email whose subject names the account.
        Intent chooser = shadowOf(fifth).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("fan@mail.example has reached the white level!", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("jane@jane-doe.example", email.getData().getSchemeSpecificPart());

        EventDetail sixth = event(2);
        tapAndWaitForToast(sixth, R.id.twitterbutton, "Message posted to your Twitter Page");
        assertEquals(6, hearts());
        // The sixth heart starts nothing; the offer comes only at the fifth.
        assertNull(shadowOf(sixth).getNextStartedActivity());

        Bundle saved = new Bundle();
        // Downloaded names carry a leading "X" before the title; the tweet checked below starts
        // without it.
        saved.putString("myTitle", "XFirst Song");
        saved.putString("fileName", "XFirst Song.m4a");
        saved.putString("myLinkUrl", server.base + "/podcast/ep1.m4a");
        DownloadedMusicActivity downloaded = Robolectric.buildActivity(DownloadedMusicActivity.class,
                new Intent().putExtra("MyExtra", saved)).setup().get();
        int tweets = server.twitter.tweets.size();
        tapAndWaitForToast(downloaded, com.cms.musicplayer.R.id.tweet, "Tweet sent !");
        assertTrue(server.twitter.tweets.get(tweets).startsWith("First Song #SampleRadioNet"));
        tapAndWaitForToast(downloaded, com.cms.musicplayer.R.id.facebook, "Message posted to your Facebook wall!");
        // Shares from the downloaded player leave the heart count at 6.
        assertEquals(6, hearts());
    }
}
