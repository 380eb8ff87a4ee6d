package com.cms.polly;

import java.io.Serializable;

/**
 * One of the page's events, as EventsActivity caches it in eventFileN.srl: its date is the
 * shown one, its start the Graph's start_time.
 */
public class MyEvents implements Serializable {

	/**
	 * Fixed so eventFileN.srl files written earlier still read after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String eid;
	private String name;
	/**
	 * date holds the shownTime text; start keeps the Graph's raw string.
	 */
	private String date;
	private String start;
	private String desc;
	private String location;
	private String url;
	/**
	 * Venue is written with the event, so it must be Serializable as well.
	 */
	private Venue venue;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Venue getVenue() {
		return venue;
	}

	public void setVenue(Venue venue) {
		this.venue = venue;
	}
}
