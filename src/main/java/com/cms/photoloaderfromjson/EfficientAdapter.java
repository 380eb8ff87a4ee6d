/*
 * Feeds a list view with one row per album, showing the album name and its cover picture, which
 * ImageLoader loads asynchronously. Rows are reused: a recycled view carries its ViewHolder in its
 * tag, so the child views are looked up only when a row is first inflated.
 */
package com.cms.photoloaderfromjson;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xtremelabs.imageutils.ImageLoader;

import java.util.ArrayList;

public class EfficientAdapter extends BaseAdapter {

	
	
	/**
	 * The inflater is static, so each new adapter replaces the one shared by all instances.
	 */
	private static LayoutInflater inflater=null;
	String myDesc ="";

	
	ImageLoader imageLoader;
	private Activity activity;
	private ArrayList<MyAlbum> data;
	
	EfficientAdapter(Activity a, ArrayList<MyAlbum> d, ImageLoader i) {
		imageLoader = i;
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the album; callers take the album from their own list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	View vi;
	private String thisurl;
	ViewHolder holder;
	
	public static class ViewHolder{
		public ImageView image;
		public TextView title;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		vi = convertView;
		if (convertView == null)
		{
			
			vi = inflater.inflate(R.layout.albumrow, null);
			holder = new ViewHolder();
			holder.image = (ImageView) vi.findViewById(R.id.first);
			holder.title = (TextView) vi.findViewById(R.id.second);
			
			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vi.getTag();
			
		}
		
		// The placeholder shows while the picture loads.
		ImageLoader.Options options = new ImageLoader.Options();
		options.placeholderImageResourceId = R.drawable.polly_icon;
		
		try	{
			thisurl = data.get(position).getPicture();
			
			imageLoader.loadImage(holder.image, thisurl, options);
			
		}
		catch(Exception e) {
		   // On a load failure the row keeps its image view and shows the placeholder.
		   holder.image.setImageResource(R.drawable.polly_icon);
		}

		// The title is set on every call, since a recycled row would otherwise still show the
		// previous album's name.
		holder.title.setText(data.get(position).getName());

		return vi;
	}
}
