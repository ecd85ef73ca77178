package com.jalnoria.eber.models;

/**
 * One place near the user, from a nearby-places search.
 */
public class NearPlace {
	/**
	 * Primitive doubles, so coordinates that were never set read as 0.0, not as missing.
	 */
	private double placeLatitude;
	private double placeLongitude;
	/**
	 * Null until setPlaceName is called.
	 */
	private String placeName;

	/**
	 * @param placeLatitude
	 *            the placeLatitude to set
	 */
	public void setPlaceLatitude(double placeLatitude) {
		this.placeLatitude = placeLatitude;
	}

	/**
	 * @param placeLongitude
	 *            the placeLongitude to set
	 */
	public void setPlaceLongitude(double placeLongitude) {
		this.placeLongitude = placeLongitude;
	}

	/**
	 * @return the placeName
	 */
	public String getPlaceName() {
		return placeName;
	}

	/**
	 * @param placeName
	 *            the placeName to set
	 */
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
}
