package com.cms.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cms.Wait;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {

    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StandIn.server().base;
        app = RuntimeEnvironment.getApplication();
        // The feed dates are rendered in the default zone, so the expected "1:30 AM" depends on
        // UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        online(true);
    }

    private void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Mobile and Wi-Fi are set alike, so whichever one the app checks gives the same answer.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * Sets what ActivityManager reports as running. Called with no arguments, it empties the list.
     */
    private static void running(Class<?>... services) {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningServiceInfo> list = new java.util.ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), service);
            list.add(info);
        }
        shadowOf(manager).setServices(list);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running delayed work such as seek-bar updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ListActivity feed() throws Exception {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView view = (ListView) list.findViewById(R.id.listview1);
        Wait.until(() -> view.getAdapter() != null);
        return list;
    }

    private MyActivity player(int position) throws Exception {
        ListActivity list = feed();
        ListView view = (ListView) list.findViewById(R.id.listview1);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        Intent opened = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MyActivity.class, opened).setup().get();
    }

    /** Runs the service the activity last started, as Android would. */
    private ServiceController<? extends android.app.Service> run(Class<? extends android.app.Service> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Flags 0, start id 1; later calls pass 2 for the following command to the same service.
        return Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    @Test
    public void theFeedIsFetchedCachedListedAndReadBackFromTheCache() throws Exception {
        ListActivity first = feed();
        ListView view = (ListView) first.findViewById(R.id.listview1);
        assertEquals(3, view.getAdapter().getCount());
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("Live at the Harbour", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Sat, September 21 2013 @ 1:30 AM", ((TextView) row.findViewById(R.id.date)).getText().toString());
        Items item = first.ItemsList.get(0);
        assertEquals(base + "/podcast/ep3.jpg", item.getItemsImageUrl());
        assertEquals("The whole show from the harbour stage.", item.getItemsDescription());
        assertEquals(base + "/podcast/ep3.m4a", item.getItemsEnclosureUrl());
        assertEquals("0:04", item.getItemsItunesDuration());
        assertEquals("no", first.ItemsList.get(0).getItemsItunesExplicit());
        assertEquals("yes", first.ItemsList.get(1).getItemsItunesExplicit());
        assertEquals("", first.ItemsList.get(1).getItemsImageUrl()); // a description without image or link
        assertEquals("Jane talks about the new songs.", first.ItemsList.get(1).getItemsDescription());
        String[] cached = first.getCacheDir().list();
        Arrays.sort(cached);
        // One cached file per feed item.
        assertArrayEquals(new String[] { "itemFile0.srl", "itemFile1.srl", "itemFile2.srl" }, cached);

        // With the server stopped, the list is rebuilt from those cached files.
        StandIn.stop();
        try {
            ListActivity again = Robolectric.buildActivity(ListActivity.class).setup().get();
            assertEquals(3, again.ItemsList.size());
            assertEquals("First Song", again.ItemsList.get(2).getItemsTitle());
            assertNotNull(((ListView) again.findViewById(R.id.listview1)).getAdapter());
        } finally {
            StandIn.server();
        }
    }

    @Test
    public void playsPausesSeeksAndStopsThroughThePlayerService() throws Exception {
        String link = base + "/podcast/ep2.m4a";
        // The player reports a 3000 ms duration and becomes ready after 200 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(3000, 200));
        MyActivity player = player(1);
        assertEquals("Backstage Talk", ((TextView) player.findViewById(R.id.title)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a phone without a mobile radio
        player.findViewById(R.id.ButtonPlayStop).performClick();
        ServiceController<? extends android.app.Service> service = run(myPlayService.class);
        // 1500 ms covers the 200 ms preparation plus some playback, so progress is above 0.
        idle(1500);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.SeekBar01);
        assertEquals(3000, seekBar.getMax());
        assertTrue(seekBar.getProgress() > 0);

        seekBar.setProgress(1500);
        player.onProgressChanged(seekBar, 1500, true);
        idle(1000);
        // The service stores the position as a string under "counter"; after the seek it is at
        // least 1500.
        assertTrue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(app).getString("counter", "0")) >= 1500);

        player.findViewById(R.id.ButtonPlayStop).performClick();
        // The second command pauses. The next line consumes its start intent, so run() and later
        // checks see none left over.
        service.startCommand(0, 2);
        shadowOf(app).getNextStartedService();
        String paused = PreferenceManager.getDefaultSharedPreferences(app).getString("counter", "");
        idle(2000);
        // While paused, the stored position does not move over 2 s.
        assertEquals(paused, PreferenceManager.getDefaultSharedPreferences(app).getString("counter", ""));

        // Reported as running before the stop tap, so the activity finds the service to stop.
        running(myPlayService.class);
        player.findViewById(R.id.stop).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Confirm Stop...", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(myPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ListActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
        running();
        service.destroy();
    }

    @Test
    public void offlinePlayTellsTheUserAndTheTrackButtonShowsTheDetails() throws Exception {
        MyActivity player = player(0);
        online(false);
        player.findViewById(R.id.ButtonPlayStop).performClick();
        assertEquals("Network Not Connected...", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        // Offline, the dialog appears and no service is started.
        assertEquals(null, shadowOf(app).getNextStartedService());
        online(true);
        player.findViewById(R.id.ButtonPlayStop).performClick();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("key", -1)); // plays, not pauses

        player.findViewById(R.id.track).performClick();
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        assertEquals("Live at the Harbour", ((TextView) track.findViewById(R.id.title)).getText().toString());
        assertEquals("The whole show from the harbour stage.", ((TextView) track.findViewById(R.id.description)).getText().toString());
        assertEquals("Explicit: no", ((TextView) track.findViewById(R.id.explicit)).getText().toString());
    }

    @Test
    public void aDownloadedTrackIsListedPlayedAndDeleted() throws Exception {
        MyActivity player = player(0);
        player.findViewById(R.id.download).performClick();
        run(MyDownloadService.class);
        Wait.until(() -> "Download complete!".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is named with an "X" before the title, with its details in a ".musicFile"
        // beside it.
        File saved = new File(app.getFilesDir(), "XLive at the Harbour.m4a");
        File details = new File(app.getFilesDir(), "XLive at the Harbour.m4a.musicFile");
        assertEquals(1088, saved.length());
        assertTrue(details.exists());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("downloadSwitch", true));
        // The download button is hidden only for the track already downloaded.
        assertEquals(View.INVISIBLE, player(0).findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, player(1).findViewById(R.id.download).getVisibility());

        DownloadedListActivity downloads = Robolectric.buildActivity(DownloadedListActivity.class).setup().get();
        ListView list = (ListView) downloads.findViewById(R.id.listview1);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(downloads).getNextStartedActivity();
        assertEquals("XLive at the Harbour.m4a", opened.getBundleExtra("MyExtra").getString("fileName"));
        DownloadedMusicActivity music = Robolectric.buildActivity(DownloadedMusicActivity.class, opened).setup().get();

        // Keyed by the local file path, with a 4000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        music.findViewById(R.id.ButtonPlayStop).performClick();
        ServiceController<? extends android.app.Service> service = run(MyDownloadedPlayerService.class);
        idle(1500);
        assertEquals(4000, ((SeekBar) music.findViewById(R.id.SeekBar01)).getMax());
        music.findViewById(R.id.ButtonPlayStop).performClick();
        service.startCommand(0, 2);

        running(MyDownloadedPlayerService.class);
        music.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Deleting removes both the track and its details file, then returns to the downloads
        // list.
        assertFalse(saved.exists());
        assertFalse(details.exists());
        assertEquals(DownloadedListActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        running();
        service.destroy();
    }
}
