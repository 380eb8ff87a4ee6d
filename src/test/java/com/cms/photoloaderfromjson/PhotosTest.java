package com.cms.photoloaderfromjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.Wait;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Every test runs against StandIn's server; a test that stops it starts it again in a finally
 * block, so the tests after it find it up.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.server();
    }

    /**
     * True only once the view shows a bitmap other than the polly_icon resource, which an album
     * with no cover keeps (the third album below).
     */
    private static boolean showsBitmap(View image) {
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable
                && shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId() != R.drawable.polly_icon;
    }

    private static PhotosActivity grid(Intent intent) throws Exception {
        // The adapter is set only after the album's photos have loaded, so reading it straight
        // after setup() could see null.
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, intent).setup().get();
        Wait.until(() -> photos.adapter != null);
        return photos;
    }

    @Test
    public void albumsListWithTheirCoversAndOpenTheirGrid() throws Exception {
        PhotoMainActivity main = Robolectric.buildActivity(PhotoMainActivity.class).setup().get();
        Wait.until(() -> main.adapter != null);
        ListView list = (ListView) main.findViewById(R.id.listtext);
        assertEquals(3, main.adapter.getCount());
        View first = main.adapter.getView(0, null, list);
        // Position 2 is the album with no cover photo.
        View empty = main.adapter.getView(2, null, list);
        assertEquals("Live shows", ((TextView) first.findViewById(R.id.second)).getText().toString());
        Wait.until(() -> showsBitmap(first.findViewById(R.id.first)));
        assertEquals(R.drawable.polly_icon, shadowOf(((ImageView) empty.findViewById(R.id.first)).getDrawable()).getCreatedFromResId());

        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(com.cms.thenavi.R.id.action_refresh).isVisible());
        assertFalse(menu.findItem(com.cms.thenavi.R.id.action_share).isVisible());

        // Opening an album starts PhotosActivity with the album's id in the "photoExtra" bundle.
        list.performItemClick(first, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3001", opened.getBundleExtra("photoExtra").getString("albumId"));
        assertEquals(100, grid(opened).adapter.getCount());
    }

    @Test
    public void pagesThroughAnAlbumOfMoreThanAHundredPhotos() throws Exception {
        Intent album = new Intent().putExtra("photoExtra", new android.os.Bundle());
        album.getBundleExtra("photoExtra").putString("albumId", "3001");
        PhotosActivity page = grid(album);
        // On the first page there is no earlier page, so rr only shows a toast.
        page.findViewById(R.id.rr).performClick();
        assertEquals("No more pictures at this time. ", ShadowToast.getTextOfLatestToast());

        // Album 3001 comes in pages of at most 100 photos: 100, then 100, then the last 30. Each
        // ff finishes the current activity and starts a new one for the next page.
        int[] sizes = { 100, 30 };
        for (int size : sizes) {
            page.findViewById(R.id.ff).performClick();
            assertTrue(page.isFinishing());
            page = grid(shadowOf(page).getNextStartedActivity());
            assertEquals(size, page.adapter.getCount());
        }
        // The earlier rr toast has the same text, so without the reset this assertion would pass
        // even if the last ff showed nothing.
        ShadowToast.reset();
        page.findViewById(R.id.ff).performClick();
        assertEquals("No more pictures at this time. ", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rr).performClick();
        page = grid(shadowOf(page).getNextStartedActivity());
        assertEquals(100, page.adapter.getCount());
        assertEquals("30010101", ((MyPhoto) page.adapter.getItem(0)).getPhotoId());
    }

    @Test
    public void aPhotoOpensThePagerAtThatPhotoFullSize() throws Exception {
        Intent album = new Intent().putExtra("photoExtra", new android.os.Bundle());
        album.getBundleExtra("photoExtra").putString("albumId", "3002");
        PhotosActivity photos = grid(album);
        GridView grid = (GridView) photos.findViewById(R.id.grid_view);
        // Tapping position 1 should open the pager at index 1 with all of album 3002's photos in
        // the intent.
        grid.performItemClick(photos.adapter.getView(1, null, grid), 1, 1);

        Intent opened = shadowOf(photos).getNextStartedActivity();
        ArrayList<MyPhoto> list = opened.getBundleExtra("photoDetail").getParcelableArrayList("photosList");
        assertEquals(3, list.size());
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, opened).setup().get();
        // The ViewPager has no id; it is the first child of the activity's content view.
        ViewPager view = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, view.getCurrentItem());
        Wait.until(() -> view.getChildCount() > 0 && showsBitmap(view.getChildAt(0)));
    }

    @Test
    public void withTheStandInDownTheUserIsTold() throws Exception {
        StandIn.stop();
        try {
            PhotoMainActivity main = Robolectric.buildActivity(PhotoMainActivity.class).setup().get();
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("There are no photos at this time!  Please try again later!", ShadowToast.getTextOfLatestToast());
            // When the albums can't be fetched the adapter is never set.
            assertNull(main.adapter);
        } finally {
            StandIn.server();
        }
    }
}
