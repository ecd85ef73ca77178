package com.jalnoria.eber.models;

/**
 * Plain holder for a vehicle category's pricing and surge settings. Money fields are doubles, but
 * surge values are Strings that callers must parse.
 */
public class VehicleType {
	private String typename;
	private String id;
	private String vehicleImage;
	private double providerProfit;
	private double minFare;
	private int maxSpace;
	private double tax;
	/**
	 * An int, like the same field in Invoice, so fractional base distances are cut off before they
	 * reach here.
	 */
	private int basePriceDistance;
	private double pricePerUnitDistance;
	private double basePrice;
	private double priceForWaitingTime;
	private double priceForTotalTime;
	private double cancellationFee;
	private String currency;
	private int unit;
	/**
	 * Kept as a String here, while Invoice stores its surge multiplier as a double, so any value
	 * copied across must be parsed.
	 */
	private String surgeMultiplier;
	/**
	 * Surge start and end hours are raw strings; no range check or wrap past midnight is handled
	 * here.
	 */
	private String surgeStartHour;
	private String surgeEndHour;
	/**
	 * Its getter is getIsSurgeHours rather than isIsSurgeHours, which differs from the boolean
	 * getters in Document.
	 */
	private boolean isSurgeHours;
	/**
	 * Timestamps are kept as raw strings with no parsing.
	 */
	private String updatedAt;
	private String createdAt;
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Public field with no accessor, set directly by callers; it defaults to false.
	 */
	public boolean isSelected;

	public VehicleType() {

	}

	/**
	 * @return the isSurgeHours
	 */
	public boolean getIsSurgeHours() {
		return isSurgeHours;
	}

	/**
	 * @param isSurgeHours
	 *            the isSurgeHours to set
	 */
	public void setIsSurgeHours(boolean isSurgeHours) {
		this.isSurgeHours = isSurgeHours;
	}

	/**
	 * @return the surgeEndHour
	 */
	public String getSurgeEndHour() {
		return surgeEndHour;
	}

	/**
	 * @param surgeEndHour
	 *            the surgeEndHour to set
	 */
	public void setSurgeEndHour(String surgeEndHour) {
		this.surgeEndHour = surgeEndHour;
	}

	/**
	 * @return the surgeStartHour
	 */
	public String getSurgeStartHour() {
		return surgeStartHour;
	}

	/**
	 * @param surgeStartHour
	 *            the surgeStartHour to set
	 */
	public void setSurgeStartHour(String surgeStartHour) {
		this.surgeStartHour = surgeStartHour;
	}

	/**
	 * @return the surgeMultiplier
	 */
	public String getSurgeMultiplier() {
		return surgeMultiplier;
	}

	/**
	 * @param surgeMultiplier
	 *            the surgeMultiplier to set
	 */
	public void setSurgeMultiplier(String surgeMultiplier) {
		this.surgeMultiplier = surgeMultiplier;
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
	 * @return the providerProfit
	 */
	public double getProviderProfit() {
		return providerProfit;
	}

	/**
	 * @param providerProfit
	 *            the providerProfit to set
	 */
	public void setProviderProfit(double providerProfit) {
		this.providerProfit = providerProfit;
	}

	/**
	 * @return the minFare
	 */
	public double getMinFare() {
		return minFare;
	}

	/**
	 * @param minFare
	 *            the minFare to set
	 */
	public void setMinFare(double minFare) {
		this.minFare = minFare;
	}

	/**
	 * @return the maxSpace
	 */
	public int getMaxSpace() {
		return maxSpace;
	}

	/**
	 * @param maxSpace
	 *            the maxSpace to set
	 */
	public void setMaxSpace(int maxSpace) {
		this.maxSpace = maxSpace;
	}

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
	 * @return the vehicleImage
	 */
	public String getVehicleImage() {
		return vehicleImage;
	}

	/**
	 * @param vehicleImage
	 *            the vehicleImage to set
	 */
	public void setVehicleImage(String vehicleImage) {
		this.vehicleImage = vehicleImage;
	}

	/**
	 * @return the typename
	 */
	public String getTypename() {
		return typename;
	}

	/**
	 * @param typename
	 *            the typename to set
	 */
	public void setTypename(String typename) {
		this.typename = typename;
	}

	/**
	 * @return the basePriceDistance
	 */
	public int getBasePriceDistance() {
		return basePriceDistance;
	}

	/**
	 * @param basePriceDistance
	 *            the basePriceDistance to set
	 */
	public void setBasePriceDistance(int basePriceDistance) {
		this.basePriceDistance = basePriceDistance;
	}

	/**
	 * @return the pricePerUnitDistance
	 */
	public double getPricePerUnitDistance() {
		return pricePerUnitDistance;
	}

	/**
	 * @param pricePerUnitDistance
	 *            the pricePerUnitDistance to set
	 */
	public void setPricePerUnitDistance(double pricePerUnitDistance) {
		this.pricePerUnitDistance = pricePerUnitDistance;
	}

	/**
	 * @return the basePrice
	 */
	public double getBasePrice() {
		return basePrice;
	}

	/**
	 * @param basePrice
	 *            the basePrice to set
	 */
	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	/**
	 * @return the priceForWaitingTime
	 */
	public double getPriceForWaitingTime() {
		return priceForWaitingTime;
	}

	/**
	 * @param priceForWaitingTime
	 *            the priceForWaitingTime to set
	 */
	public void setPriceForWaitingTime(double priceForWaitingTime) {
		this.priceForWaitingTime = priceForWaitingTime;
	}

	/**
	 * @return the priceForTotalTime
	 */
	public double getPriceForTotalTime() {
		return priceForTotalTime;
	}

	/**
	 * @param priceForTotalTime
	 *            the priceForTotalTime to set
	 */
	public void setPriceForTotalTime(double priceForTotalTime) {
		this.priceForTotalTime = priceForTotalTime;
	}

	/**
	 * @return the tax
	 */
	public double getTax() {
		return tax;
	}

	/**
	 * @param tax
	 *            the tax to set
	 */
	public void setTax(double tax) {
		this.tax = tax;
	}

	/**
	 * @return the cancellationFee
	 */
	public double getCancellationFee() {
		return cancellationFee;
	}

	/**
	 * @param cancellationFee
	 *            the cancellationFee to set
	 */
	public void setCancellationFee(double cancellationFee) {
		this.cancellationFee = cancellationFee;
	}

	/**
	 * @return the updatedAt
	 */
	public String getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * @param updatedAt
	 *            the updatedAt to set
	 */
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * @return the createdAt
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * @param createdAt
	 *            the createdAt to set
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
}
