package com.cms.polly;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The page's events in the order they are listed, handed to EventsList as "sampleObject".
 */
public class TheEventsPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<MyEvents> items = new ArrayList<MyEvents>();

	/**
	 * Inserts at position and shifts later events down; position must be from 0 to getItemCount(),
	 * or ArrayList throws.
	 */
	public void addItem(MyEvents event, int position) {
		items.add(position, event);
	}

	public MyEvents getItem(int position) {
		return items.get(position);
	}

	public int getItemCount() {
		return items.size();
	}
}
