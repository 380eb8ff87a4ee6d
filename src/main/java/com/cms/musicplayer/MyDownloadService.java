package com.cms.musicplayer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the "ServiceUrl" track to app storage as "X" + its title + ".m4a", with its details
 * beside it in "<fileName>.musicFile", holding the "downloadSwitch" preference true while it
 * works. The Messenger under MyActivity.EXTRA_MESSENGER hears when it is done.
 */
public class MyDownloadService extends IntentService {

	public MyDownloadService() {
		super("MyDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle s = intent.getBundleExtra("ServiceUrl");
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// commit() writes before the download starts, so the switch reads true while it runs; the
		// finally turns it off after success and failure alike.
		mPrefs.edit().putBoolean("downloadSwitch", true).commit();
		// The title goes into the name unchanged: "Ep 1" gives "XEp 1.m4a".
		String fileName = "X" + s.getString("myTitle") + ".m4a";
		try {
			InputStream in = new URL(s.getString("myLinkUrl")).openStream();
			OutputStream out = openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] chunk = new byte[8192];
			// read may fill fewer than 8192 bytes and returns -1 at the end, so only the n bytes
			// read are written.
			for (int n; (n = in.read(chunk)) != -1;) {
				out.write(chunk, 0, n);
			}
			in.close();
			out.close();

			// The details are written only after the whole track is, so a listed track has its
			// full file.
			Items details = new Items();
			details.setItemsTitle(s.getString("myTitle"));
			details.setItemsEnclosureUrl(s.getString("myLinkUrl"));
			details.setItemsImageUrl(s.getString("myImageUrl"));
			details.setItemsItunesExplicit(s.getString("myExplicit"));
			details.setItemsDescription(s.getString("myDesc"));
			details.setItemsPubdate(s.getString("myDate"));
			details.fileName = fileName;
			ObjectOutputStream detailsOut = new ObjectOutputStream(openFileOutput(fileName + ".musicFile", Context.MODE_PRIVATE));
			detailsOut.writeObject(details);
			detailsOut.close();

			Messenger messenger = intent.getParcelableExtra(MyActivity.EXTRA_MESSENGER);
			// A caller that passed no Messenger is not told.
			if (messenger != null) {
				messenger.send(Message.obtain());
			}
		} catch (Exception e) {
			Log.e("MyDownloadService", "download failed", e);
			// Removes the partly written track file.
			deleteFile(fileName);
		} finally {
			mPrefs.edit().putBoolean("downloadSwitch", false).commit();
		}
	}
}
