package com.cms.photoloaderfromjson;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xtremelabs.imageutils.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter that shows each photo's thumbnail picture, loaded by ImageLoader.
 */
public class PictureAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<MyPhoto> data;
	private ImageLoader imageLoader;

	PictureAdapter(Activity a, ArrayList<MyPhoto> d, ImageLoader i) {
		activity = a;
		data = d;
		imageLoader = i;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are ImageViews made below, so the cast holds.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			// 90 dp in pixels: at density 2.0 a 180-pixel square.
			int size = (int) (90 * activity.getResources().getDisplayMetrics().density);
			image = new ImageView(activity);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			// CENTER_CROP fills the square and cuts off what overflows.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.Options options = new ImageLoader.Options();
		options.placeholderImageResourceId = R.drawable.polly_icon;
		imageLoader.loadImage(image, data.get(position).getPicture(), options);
		return image;
	}
}
