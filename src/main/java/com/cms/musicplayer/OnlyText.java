package com.cms.musicplayer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lets through the file names that contain the given text, such as "itemFile" for the cached
 * items or "m4a" for the saved tracks.
 */
public class OnlyText implements FilenameFilter {

	private String text;

	public OnlyText(String text) {
		this.text = text;
	}

	public boolean accept(File dir, String name) {
		// Matches the text anywhere in the name, not only at the end, and is case-sensitive.
		return name.contains(text);
	}
}
