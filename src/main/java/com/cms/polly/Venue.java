package com.cms.polly;

import java.io.Serializable;

/**
 * Where an event takes place.
 */
public class Venue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String street;
	private String city;
	private String state;
	private String country;
	/**
	 * The coordinates are kept as the strings they arrive as. Nothing here parses or checks them,
	 * so an unset one stays null.
	 */
	private String latitude;
	private String longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
