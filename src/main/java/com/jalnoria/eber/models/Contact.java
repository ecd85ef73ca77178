package com.jalnoria.eber.models;

/**
 * One emergency contact of the user.
 */
public class Contact {
	/**
	 * Fields are null until set; the adapter then shows an empty name or phone.
	 */
	private String id;
	private String name;
	private String phone;
	/**
	 * 1 when ride details are always shared with this contact, 0 when not.
	 */
	private int isAlwaysShareRideDetail;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the isAlwaysShareRideDetail
	 */
	public int getIsAlwaysShareRideDetail() {
		return isAlwaysShareRideDetail;
	}

	/**
	 * @param isAlwaysShareRideDetail
	 *            the isAlwaysShareRideDetail to set
	 */
	public void setIsAlwaysShareRideDetail(int isAlwaysShareRideDetail) {
		// Any value is stored; the adapter treats only 1 as on.
		this.isAlwaysShareRideDetail = isAlwaysShareRideDetail;
	}
}
