/*
 * A serializable mirror of an Items entry that uses the same field set. RSSHandler in ListActivity
 * makes a new instance whenever an item element starts. It then sets each value on this instance
 * right after setting the same value on the current Items. The bitmap is transient, so only the
 * strings and the image URL would survive serialization.
 */
package com.cms.musicplayer;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MusicCache implements Serializable{
	
	/**
	 * A fixed stream identifier, so that instances written by this class definition can be read
	 * back with readObject.
	 */
	private static final long serialVersionUID = 4676445036203236416L;

	/**
	 * Set from the same extraction as itemsImageUrl, so it is empty when the description has no
	 * "src=" or no ".jpg".
	 */
	public String cacheImageUrl;
	/**
	 * Like Items.itemsImage, this field is transient, since a Bitmap cannot be serialized.
	 */
	public transient Bitmap cacheImage;
	public String cacheTitle; //title 
	public String cacheLink; //link 
	public String cacheGuidIsPermaLink; //guid 
	/**
	 * Receives the same converted date string as itemsPubdate, including null when parsing fails.
	 */
	public String cachePubdate; //pubDate
	/**
	 * Holds the text after the first "</a>" of the item description, or the full text when there
	 * is no link.
	 */
	public String cacheDescription; // description
	/**
	 * Set only when an enclosure element closes, from the url attribute read in startElement.
	 */
	public String cacheEnclosureUrl; //enclosure url
	public String cacheItunesExplicit; //explicit
	public String cacheItunesAuthor; //author
	public String cacheItunesDuration; //duration
	public String cacheItunesSubtitle; //subtitle
	public String cacheItunesSummary; //summary
	
	public Bitmap getCacheImage() {
		return cacheImage;
	}
	
	public void setCacheImage(Bitmap cacheImage) {
		this.cacheImage = cacheImage;
	}

	public String getCacheTitle() {
		return cacheTitle;
	}
	
	public void setCacheTitle(String cacheTitle) {
		this.cacheTitle = cacheTitle;
	}
	
	public String getCacheLink() {
		return cacheLink;
	}
	
	public void setCacheLink(String cacheLink) {
		this.cacheLink = cacheLink;
	}
	public String getCacheGuidIsPermaLink() {
		return cacheGuidIsPermaLink;
	}
	public void setCacheGuidIsPermaLink(String cacheGuidIsPermaLink) {
		this.cacheGuidIsPermaLink = cacheGuidIsPermaLink;
	}
	public String getCachePubdate() {
		return cachePubdate;
	}
	public void setCachePubdate(String cachePubdate) {
		this.cachePubdate = cachePubdate;
	}
	public String getCacheDescription() {
		return cacheDescription;
	}
	public void setCacheDescription(String cacheDescription) {
		this.cacheDescription = cacheDescription;
	}
	public String getCacheEnclosureUrl() {
		return cacheEnclosureUrl;
	}
	public void setCacheEnclosureUrl(String cacheEnclosureUrl) {
		this.cacheEnclosureUrl = cacheEnclosureUrl;
	}
	
	public String getCacheItunesExplicit() {
		return cacheItunesExplicit;
	}
	public void setCacheItunesExplicit(String cacheItunesExplicit) {
		this.cacheItunesExplicit = cacheItunesExplicit;
	}
	public String getCacheItunesAuthor() {
		return cacheItunesAuthor;
	}
	public void setCacheItunesAuthor(String cacheItunesAuthor) {
		this.cacheItunesAuthor = cacheItunesAuthor;
	}
	public String getCacheItunesDuration() {
		return cacheItunesDuration;
	}
	public void setCacheItunesDuration(String cacheItunesDuration) {
		this.cacheItunesDuration = cacheItunesDuration;
	}
	public String getCacheItunesSubtitle() {
		return cacheItunesSubtitle;
	}
	public void setCacheItunesSubtitle(String cacheItunesSubtitle) {
		this.cacheItunesSubtitle = cacheItunesSubtitle;
	}
	public String getCacheItunesSummary() {
		return cacheItunesSummary;
	}
	public void setCacheItunesSummary(String cacheItunesSummary) {
		this.cacheItunesSummary = cacheItunesSummary;
	}
	
	public String getCacheImageUrl() {
		return cacheImageUrl;
	}
	
	public void setCacheImageUrl(String cacheImageUrl) {
		this.cacheImageUrl = cacheImageUrl;
	}
	
	
}
