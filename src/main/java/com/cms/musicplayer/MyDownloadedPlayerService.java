package com.cms.musicplayer;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Plays a saved track, the file in app storage named by the "fileName" preference, the way
 * myPlayService plays a stream.
 */
public class MyDownloadedPlayerService extends myPlayService {

	@Override
	protected String source(Intent intent) {
		// The intent is ignored; the track comes from the preference, so "fileName" must be set
		// before the start.
		return new File(getFilesDir(), PreferenceManager.getDefaultSharedPreferences(this).getString("fileName", "")).getPath();
	}
}
