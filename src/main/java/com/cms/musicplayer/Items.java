/*
 * A serializable record of one podcast feed entry, kept as plain strings plus an image URL and an
 * image bitmap. RSSHandler in ListActivity fills one through the setters as each tag inside an
 * item closes, then adds it to the channel and to ItemsList. createFile writes each entry to its
 * own "itemFile" + index + ".srl" file in the cache directory, and onCreate reads those files back
 * by the same index on the next launch.
 */
package com.cms.musicplayer;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Items implements Serializable {

	/**
	 * Cached files are read back with readObject, so changing this value makes entries written
	 * earlier fail to load; onCreate catches that IOException and skips the file.
	 */
	private static final long serialVersionUID = 4804763902964355294L;

	// url for image
	public String itemsImageUrl;

	// bitmap image, not serialized
	public transient Bitmap itemsImage;

	public String itemsTitle; //title 
	public String itemsLink; //link 
	public String itemsGuidIsPermaLink; //guid 
	/**
	 * Holds the output of ConvertToDate, which is null when the feed's date text does not match
	 * its input pattern.
	 */
	public String itemsPubdate; //pubDate
	/**
	 * Holds the description text after the first "</a>", or the whole text when there is no
	 * "</a>".
	 */
	public String itemsDescription; // description
	/**
	 * Copied from the url attribute that startElement captured on the enclosure tag.
	 */
	public String itemsEnclosureUrl; //enclosure url
	/**
	 * The name of a saved track's audio file, set by MyDownloadService in the details it saves.
	 */
	public String fileName;
	public String itemsItunesExplicit; //explicit
	public String itemsItunesAuthor; //author
	public String itemsItunesDuration; //duration
	public String itemsItunesSubtitle; //subtitle
	public String itemsItunesSummary; //summary

	/**
	 * The value is empty when the description lacks "src=" or ".jpg". For `<img src="a/b.jpg">`,
	 * the start skips the five characters `src="` and the end keeps ".jpg", giving "a/b.jpg".
	 */
	public String getItemsImageUrl() {
		return itemsImageUrl;
	}

	public void setItemsImageUrl(String itemsImageUrl) {
		this.itemsImageUrl = itemsImageUrl;
	}

	/**
	 * Returns null after an entry is read back from its cache file, because the transient bitmap
	 * is not written.
	 */
	public Bitmap getItemsImage() {
		return itemsImage;
	}

	public void setItemsImage(Bitmap itemsImage) {
		this.itemsImage = itemsImage;
	}

	public String getItemsTitle() {
		return itemsTitle;
	}

	public void setItemsTitle(String itemsTitle) {
		this.itemsTitle = itemsTitle;
	}

	public String getItemsLink() {
		return itemsLink;
	}

	public void setItemsLink(String itemsLink) {
		this.itemsLink = itemsLink;
	}

	public String getItemsGuidIsPermaLink() {
		return itemsGuidIsPermaLink;
	}

	public void setItemsGuidIsPermaLink(String itemsGuidIsPermaLink) {
		this.itemsGuidIsPermaLink = itemsGuidIsPermaLink;
	}

	public String getItemsPubdate() {
		return itemsPubdate;
	}

	public void setItemsPubdate(String itemsPubdate) {
		this.itemsPubdate = itemsPubdate;
	}

	public String getItemsDescription() {
		return itemsDescription;
	}

	public void setItemsDescription(String itemsDescription) {
		this.itemsDescription = itemsDescription;
	}

	public String getItemsEnclosureUrl() {
		return itemsEnclosureUrl;
	}

	public void setItemsEnclosureUrl(String itemsEnclosureUrl) {
		this.itemsEnclosureUrl = itemsEnclosureUrl;
	}

	public String getItemsItunesExplicit() {
		return itemsItunesExplicit;
	}

	public void setItemsItunesExplicit(String itemsItunesExplicit) {
		this.itemsItunesExplicit = itemsItunesExplicit;
	}

	public String getItemsItunesAuthor() {
		return itemsItunesAuthor;
	}

	public void setItemsItunesAuthor(String itemsItunesAuthor) {
		this.itemsItunesAuthor = itemsItunesAuthor;
	}

	public String getItemsItunesDuration() {
		return itemsItunesDuration;
	}

	public void setItemsItunesDuration(String itemsItunesDuration) {
		this.itemsItunesDuration = itemsItunesDuration;
	}

	public String getItemsItunesSubtitle() {
		return itemsItunesSubtitle;
	}

	public void setItemsItunesSubtitle(String itemsItunesSubtitle) {
		this.itemsItunesSubtitle = itemsItunesSubtitle;
	}

	public String getItemsItunesSummary() {
		return itemsItunesSummary;
	}

	public void setItemsItunesSummary(String itemsItunesSummary) {
		this.itemsItunesSummary = itemsItunesSummary;
	}

}
