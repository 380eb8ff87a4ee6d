package com.cms.photoloaderfromjson;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xtremelabs.imageutils.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the album's photos full size from their source, starting at the tapped one; a swipe moves
 * between them. Everything comes in the "photoDetail" bundle.
 */
public class ViewPagerActivity extends Activity {

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.buildImageLoaderForActivity(this);

		Bundle b = getIntent().getBundleExtra("photoDetail");
		// getParcelableArrayList needs MyPhoto to be Parcelable to travel in the bundle.
		final ArrayList<MyPhoto> photos = b.getParcelableArrayList("photosList");

		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new ImageView for each page; destroyItem removes it, so pages that leave the
				// pager's range are not kept.
				ImageView image = new ImageView(ViewPagerActivity.this);
				ImageLoader.Options options = new ImageLoader.Options();
				options.placeholderImageResourceId = R.drawable.polly_icon;
				imageLoader.loadImage(image, photos.get(position).getSource(), options);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page's key, so identity is the
				// match.
				return view == object;
			}
		});
		// Set after the adapter so the position is checked against its count; a missing "position"
		// gives 0, the first photo.
		pager.setCurrentItem(b.getInt("position"));
		setContentView(pager);
	}

	@Override
	protected void onDestroy() {
		imageLoader.destroy();
		super.onDestroy();
	}
}
