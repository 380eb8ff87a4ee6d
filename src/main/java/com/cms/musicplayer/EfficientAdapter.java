package com.cms.musicplayer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xtremelabs.imageutils.ImageLoader;

import java.util.ArrayList;

/**
 * List adapter that shows one feed item per row: its image, loaded by ImageLoader, its title and
 * its date.
 */
public class EfficientAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The caller's list itself, so the rows follow its contents after notifyDataSetChanged.
	 */
	private ArrayList<Items> data;
	private ImageLoader imageLoader;

	public EfficientAdapter(Activity a, ArrayList<Items> d, ImageLoader i) {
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
		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row still holds another item's contents, so every field is set below for each
		// position.
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.listrow, parent, false);
		}
		Items item = data.get(position);
		ImageLoader.Options options = new ImageLoader.Options();
		options.placeholderImageResourceId = R.drawable.music_player;
		imageLoader.loadImage((ImageView) row.findViewById(R.id.image), item.getItemsImageUrl(), options);
		((TextView) row.findViewById(R.id.title)).setText(item.getItemsTitle());
		((TextView) row.findViewById(R.id.date)).setText(item.getItemsPubdate());
		return row;
	}
}
