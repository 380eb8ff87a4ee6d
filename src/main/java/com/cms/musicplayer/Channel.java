package com.cms.musicplayer;

import java.util.ArrayList;

/**
 * The podcast feed's channel as RSSHandler reads it: its fields, its iTunes owners and its items.
 */
public class Channel {

	/**
	 * Each field is the feed's text as read, never parsed, and stays null until its setter is
	 * called.
	 */
	private String channelTitle;
	private String channelLink;
	private String channelDescription;
	private String channelGenerator;
	private String channelTtl;
	private String channelItunesExplicit;
	private String channelItunesAuthor;
	private String channelItunesSubtitle;
	private String channelItunesSummary;
	private String channelItunesCategoryText;
	private String channelCopyright;
	private String channelLanguage;
	/**
	 * Filled through addOwner, so one channel can hold several owners.
	 */
	private ArrayList<ITunesOwner> owners = new ArrayList<ITunesOwner>();
	/**
	 * Kept in the order addItem receives them; getItem's index is that order, counted from 0.
	 */
	private ArrayList<Items> items = new ArrayList<Items>();

	public void addOwner(ITunesOwner owner) {
		owners.add(owner);
	}

	/**
	 * Adds an item and returns the new item count.
	 */
	public int addItem(Items item) {
		// The returned count is one past the new item's index: after the first add it is 1 and
		// getItem(0) is that item.
		items.add(item);
		return items.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getItemcount() - 1.
	 */
	public Items getItem(int index) {
		return items.get(index);
	}

	public int getItemcount() {
		return items.size();
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public String getChannelLink() {
		return channelLink;
	}

	public void setChannelLink(String channelLink) {
		this.channelLink = channelLink;
	}

	public String getChannelDescription() {
		return channelDescription;
	}

	public void setChannelDescription(String channelDescription) {
		this.channelDescription = channelDescription;
	}

	public String getChannelGenerator() {
		return channelGenerator;
	}

	public void setChannelGenerator(String channelGenerator) {
		this.channelGenerator = channelGenerator;
	}

	public String getChannelTtl() {
		return channelTtl;
	}

	public void setChannelTtl(String channelTtl) {
		this.channelTtl = channelTtl;
	}

	public String getChannelItunesExplicit() {
		return channelItunesExplicit;
	}

	public void setChannelItunesExplicit(String channelItunesExplicit) {
		this.channelItunesExplicit = channelItunesExplicit;
	}

	public String getChannelItunesAuthor() {
		return channelItunesAuthor;
	}

	public void setChannelItunesAuthor(String channelItunesAuthor) {
		this.channelItunesAuthor = channelItunesAuthor;
	}

	public String getChannelItunesSubtitle() {
		return channelItunesSubtitle;
	}

	public void setChannelItunesSubtitle(String channelItunesSubtitle) {
		this.channelItunesSubtitle = channelItunesSubtitle;
	}

	public String getChannelItunesSummary() {
		return channelItunesSummary;
	}

	public void setChannelItunesSummary(String channelItunesSummary) {
		this.channelItunesSummary = channelItunesSummary;
	}

	public String getChannelItunesCategoryText() {
		return channelItunesCategoryText;
	}

	public void setChannelItunesCategoryText(String channelItunesCategoryText) {
		this.channelItunesCategoryText = channelItunesCategoryText;
	}

	public String getChannelCopyright() {
		return channelCopyright;
	}

	public void setChannelCopyright(String channelCopyright) {
		this.channelCopyright = channelCopyright;
	}

	public String getChannelLanguage() {
		return channelLanguage;
	}

	public void setChannelLanguage(String channelLanguage) {
		this.channelLanguage = channelLanguage;
	}
}
