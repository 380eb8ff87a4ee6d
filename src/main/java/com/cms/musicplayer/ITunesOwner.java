package com.cms.musicplayer;

/**
 * The channel's itunes:owner: a name and an email address.
 */
public class ITunesOwner {

	/**
	 * Both fields stay null until their setter is called.
	 */
	private String iTunesOwnerName;
	private String iTunesOwnerEmail;

	public void setITunesOwnerName(String iTunesOwnerName) {
		this.iTunesOwnerName = iTunesOwnerName;
	}

	public void setITunesOwnerEmail(String iTunesOwnerEmail) {
		this.iTunesOwnerEmail = iTunesOwnerEmail;
	}
}
