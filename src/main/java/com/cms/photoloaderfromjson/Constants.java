/*
 * Collects the fixed strings the photo screens share: app settings, user-facing messages, the
 * Graph API base addresses, and the JSON keys used when parsing album and photo responses.
 */
package com.cms.photoloaderfromjson;

public class Constants {



	/** Facebook application ID */
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	public static final String[] PERMISSIONS = 
		new String[] {"read_stream", "user_photos"};

	public static final String FACEBOOK_ERR_MSG = "Facebook is not responding at this time.  Please try again later.";
	public static final String SHARE_MESSAGE = "Get this app @ https://play.google.com/store/apps/details?id=com.example.app&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5jbXMudGhlaGl2ZSJd";
	public static final String SHARE_EXTRA = "I Love Jane Doe ";
	public static final String SHARE_URL = " \nTake a look at what you are missing! ";

	/**
	 * Both base addresses can be overridden at startup through the system properties
	 * graph.albums.url and graph.url. The default picurl ends with a slash because PhotosActivity
	 * appends the album id to it directly.
	 */
	public static final String url = System.getProperty("graph.albums.url", "https://graph.facebook.com/YOUR_FACEBOOK_PAGE_ID/albums");
	public static final String picurl = System.getProperty("graph.url", "https://graph.facebook.com/");
	public static final String PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
	/**
	 * These key names match the field names requested in the Graph query strings. Album and photo
	 * ids share the key id, and both the album cover and the photo thumbnail are read from
	 * picture.
	 */
	public static final String TAG_PAGE_ID = "page_id";
	public static final String TAG_ALBUMS = "albums";
	public static final String TAG_ALBUMS_ID = "id";
	public static final String TAG_ALBUMS_NAME = "name";
	public static final String TAG_ALBUMS_COVER_PHOTO = "picture";
	public static final String TAG_PICTURE_SOURCE = "source";
	public static final String TAG_PICTURE_ID= "id";
	public static final String TAG_PICTURE_PHOTO = "picture";
	
	public static final String sharemessage = "Hi Jane Doe!" + "\n" + "I have reached a new level!" + "\n" + "Please send me my prize at the following email address!"+  "\n";
	public static final String thanksmessage = "\n" + "Thanks Jane!  " + "\n" + "Have a great day!";
	public static final String clientemail = "contact@mail.example";
	
 

}
