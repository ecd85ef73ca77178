package com.jalnoria.eber.models;

/**
 * Plain holder for one past trip. Most values, including cost, distance and rating, are kept as
 * Strings, so callers format or parse them themselves.
 */
public class TripHistory {

	private String tripId;
	private String map;
	private String srcAddress;
	private String destAddress;
	private String providerImage;

	/**
	 * Cost and distance are text, not numbers; no arithmetic or rounding happens in this class.
	 */
	private String tripTotalCost;
	private String tripDistance;
	private String carType;
	private String providerFirstName;
	private String providerLastName;

	/**
	 * Date and time are kept as separate strings for both start and create, and nothing here
	 * checks that they are consistent.
	 */
	private String tripStartDate;
	private String tripStartTime;

	private String tripCreateDate;
	private String tripCreateTime;
	private String providerCarModal;
	private String providerCarNumber;
	private String providerContact;
	private String providerRating;
	private String currency;
	private String tripNumber;
	/**
	 * Int code for the distance unit, left at 0 until set.
	 */
	private int unit;
	private String tripTime;
	/**
	 * Int flag rather than boolean, so it starts at 0 and callers compare it against numbers.
	 */
	private int isTripCancelledByUser;
	/**
	 * Despite the "is" prefix this is a double amount, not a flag.
	 */
	private double isTripCancellationFee;
	/**
	 * Int flag like isTripCancelledByUser, starting at 0.
	 */
	private int isTripCompleted;

	public TripHistory() {
	}

	/**
	 * @return the isTripCompleted
	 */
	public int getIsTripCompleted() {
		return isTripCompleted;
	}

	/**
	 * @param isTripCompleted
	 *            the isTripCompleted to set
	 */
	public void setIsTripCompleted(int isTripCompleted) {
		this.isTripCompleted = isTripCompleted;
	}

	/**
	 * @return the isTripCancellationFee
	 */
	public double getIsTripCancellationFee() {
		return isTripCancellationFee;
	}

	/**
	 * @param isTripCancellationFee
	 *            the isTripCancellationFee to set
	 */
	public void setIsTripCancellationFee(double isTripCancellationFee) {
		this.isTripCancellationFee = isTripCancellationFee;
	}

	/**
	 * @return the tripNumber
	 */
	public String getTripNumber() {
		return tripNumber;
	}

	/**
	 * @param tripNumber
	 *            the tripNumber to set
	 */
	public void setTripNumber(String tripNumber) {
		this.tripNumber = tripNumber;
	}

	/**
	 * @return the isTripCancelledByUser
	 */
	public int getIsTripCancelledByUser() {
		return isTripCancelledByUser;
	}

	/**
	 * @param isTripCancelledByUser
	 *            the isTripCancelledByUser to set
	 */
	public void setIsTripCancelledByUser(int isTripCancelledByUser) {
		this.isTripCancelledByUser = isTripCancelledByUser;
	}

	/**
	 * @return the unit
	 */
	public int getUnit() {
		return unit;
	}

	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(int unit) {
		this.unit = unit;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @param currency
	 *            the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @return the tripStartDate
	 */
	public String getTripStartDate() {
		return tripStartDate;
	}

	/**
	 * @param tripStartDate
	 *            the tripStartDate to set
	 */
	public void setTripStartDate(String tripStartDate) {
		this.tripStartDate = tripStartDate;
	}

	/**
	 * @return the tripStartTime
	 */
	public String getTripStartTime() {
		return tripStartTime;
	}

	/**
	 * @param tripStartTime
	 *            the tripStartTime to set
	 */
	public void setTripStartTime(String tripStartTime) {
		this.tripStartTime = tripStartTime;
	}

	/**
	 * @return the map
	 */
	public String getMap() {
		return map;
	}

	/**
	 * @param map
	 *            the map to set
	 */
	public void setMap(String map) {
		this.map = map;
	}

	/**
	 * @return the providerFirstName
	 */
	public String getProviderFirstName() {
		return providerFirstName;
	}

	/**
	 * @param providerFirstName
	 *            the providerFirstName to set
	 */
	public void setProviderFirstName(String providerFirstName) {
		this.providerFirstName = providerFirstName;
	}

	/**
	 * @return the providerLastName
	 */
	public String getProviderLastName() {
		return providerLastName;
	}

	/**
	 * @param providerLastName
	 *            the providerLastName to set
	 */
	public void setProviderLastName(String providerLastName) {
		this.providerLastName = providerLastName;
	}

	/**
	 * @return the providerCarModal
	 */
	public String getProviderCarModal() {
		return providerCarModal;
	}

	/**
	 * @param providerCarModal
	 *            the providerCarModal to set
	 */
	public void setProviderCarModal(String providerCarModal) {
		this.providerCarModal = providerCarModal;
	}

	/**
	 * @return the providerCarNumber
	 */
	public String getProviderCarNumber() {
		return providerCarNumber;
	}

	/**
	 * @param providerCarNumber
	 *            the providerCarNumber to set
	 */
	public void setProviderCarNumber(String providerCarNumber) {
		this.providerCarNumber = providerCarNumber;
	}

	/**
	 * @return the providerRating
	 */
	public String getProviderRating() {
		return providerRating;
	}

	/**
	 * @param providerRating
	 *            the providerRating to set
	 */
	public void setProviderRating(String providerRating) {
		this.providerRating = providerRating;
	}

	/**
	 * @return the providerImage
	 */
	public String getProviderImage() {
		return providerImage;
	}

	/**
	 * @param providerImage
	 *            the providerImage to set
	 */
	public void setProviderImage(String providerImage) {
		this.providerImage = providerImage;
	}

	/**
	 * @return the providerContact
	 */
	public String getProviderContact() {
		return providerContact;
	}

	/**
	 * @param providerContact
	 *            the providerContact to set
	 */
	public void setProviderContact(String providerContact) {
		this.providerContact = providerContact;
	}

	/**
	 * @return the tripId
	 */
	public String getTripId() {
		return tripId;
	}

	/**
	 * @param tripId
	 *            the tripId to set
	 */
	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	/**
	 * @return the srcAddress
	 */
	public String getSrcAddress() {
		return srcAddress;
	}

	/**
	 * @param srcAddress
	 *            the srcAddress to set
	 */
	public void setSrcAddress(String srcAddress) {
		this.srcAddress = srcAddress;
	}

	/**
	 * @return the destAddress
	 */
	public String getDestAddress() {
		return destAddress;
	}

	/**
	 * @param destAddress
	 *            the destAddress to set
	 */
	public void setDestAddress(String destAddress) {
		this.destAddress = destAddress;
	}

	/**
	 * @return the tripDistance
	 */
	public String getTripDistance() {
		return tripDistance;
	}

	/**
	 * @param tripDistance
	 *            the tripDistance to set
	 */
	public void setTripDistance(String tripDistance) {
		this.tripDistance = tripDistance;
	}

	/**
	 * @return the tripTotalCost
	 */
	public String getTripTotalCost() {
		return tripTotalCost;
	}

	/**
	 * @param tripTotalCost
	 *            the tripTotalCost to set
	 */
	public void setTripTotalCost(String tripTotalCost) {
		this.tripTotalCost = tripTotalCost;
	}

	/**
	 * @return the tripCreateDate
	 */
	public String getTripCreateDate() {
		return tripCreateDate;
	}

	/**
	 * @param tripCreateDate
	 *            the tripCreateDate to set
	 */
	public void setTripCreateDate(String tripCreateDate) {
		this.tripCreateDate = tripCreateDate;
	}

	/**
	 * @return the tripTime
	 */
	public String getTripTime() {
		return tripTime;
	}

	/**
	 * @param tripTime
	 *            the tripTime to set
	 */
	public void setTripTime(String tripTime) {
		this.tripTime = tripTime;
	}

	/**
	 * @return the tripCreateTime
	 */
	public String getTripCreateTime() {
		return tripCreateTime;
	}

	/**
	 * @param tripCreateTime
	 *            the tripCreateTime to set
	 */
	public void setTripCreateTime(String tripCreateTime) {
		this.tripCreateTime = tripCreateTime;
	}

	/**
	 * @return the carType
	 */
	public String getCarType() {
		return carType;
	}

	/**
	 * @param carType
	 *            the carType to set
	 */
	public void setCarType(String carType) {
		this.carType = carType;
	}
}
