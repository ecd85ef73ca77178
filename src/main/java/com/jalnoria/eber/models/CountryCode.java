package com.jalnoria.eber.models;

/**
 * Plain holder for one country's dialing data; every field starts null or zero until a setter
 * runs.
 */
public class CountryCode {

	private String countryCode;
	private String countryName;
	/**
	 * The name keeps the spelling "Pone", and the getter and setter follow it, so any rename must
	 * change all three together.
	 */
	private String countryPoneCode;
	private String countryAlpha;
	/**
	 * Upper and lower bounds on phone number length; nothing here checks that the minimum is not
	 * above the maximum.
	 */
	private int phoneNumberLength;
	private int phoneNumberMinLength;

	public CountryCode() {
	}

	/**
	 * @return the countryCode
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param countryCode
	 *            the countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the countryName
	 */
	public String getCountryName() {
		return countryName;
	}

	/**
	 * @param countryName
	 *            the countryName to set
	 */
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * @return the countryPoneCode
	 */
	public String getCountryPoneCode() {
		return countryPoneCode;
	}

	/**
	 * @param countryPoneCode
	 *            the countryPoneCode to set
	 */
	public void setCountryPoneCode(String countryPoneCode) {
		this.countryPoneCode = countryPoneCode;
	}

	/**
	 * @return the countryAlpha
	 */
	public String getCountryAlpha() {
		return countryAlpha;
	}

	/**
	 * @param countryAlpha
	 *            the countryAlpha to set
	 */
	public void setCountryAlpha(String countryAlpha) {
		this.countryAlpha = countryAlpha;
	}

	/**
	 * @return the phoneNumberLength
	 */
	public int getPhoneNumberLength() {
		return phoneNumberLength;
	}

	/**
	 * @param phoneNumberLength
	 *            the phoneNumberLength to set
	 */
	public void setPhoneNumberLength(int phoneNumberLength) {
		this.phoneNumberLength = phoneNumberLength;
	}

	/**
	 * @return the phoneNumberMinLength
	 */
	public int getPhoneNumberMinLength() {
		return phoneNumberMinLength;
	}

	/**
	 * @param phoneNumberMinLength
	 *            the phoneNumberMinLength to set
	 */
	public void setPhoneNumberMinLength(int phoneNumberMinLength) {
		this.phoneNumberMinLength = phoneNumberMinLength;
	}
}
