package com.cms.photoloaderfromjson;

/**
 * One of the page's albums: its id, its name and the picture of its first photo (null when it
 * has none).
 */
public class MyAlbum {

	private String albumId;
	private String name;
	/**
	 * Null when the album has no photos, so readers must allow for a missing picture.
	 */
	private String picture;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
