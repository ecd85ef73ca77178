package com.jalnoria.eber.models;

/**
 * Process-wide single invoice; every caller of getInstance shares the same object, so values set
 * for one trip stay until they are overwritten.
 */
public class Invoice {

	/**
	 * Created eagerly when the class loads, and the private constructor keeps it the only
	 * instance. Fields are plain and unsynchronized, so writes from several threads are not
	 * coordinated.
	 */
	private static Invoice invoice = new Invoice();
	private double timeCost;
	private double distanceCost;
	private double total;
	private int paymentMode;
	private double promoBonus;
	private double referralBonus;
	private double time;
	private double distance;
	private String currency;
	/**
	 * Cash, card, wallet and remaining amounts are stored separately. Nothing here checks that
	 * they add up to total.
	 */
	private double cashPaymentRemain;
	private double cardPaymentRemain;
	private double walletAmount;
	private double remainPayAmount;
	private String invoiceNumber;

	private double totalWaitingTime;
	/**
	 * The total and tax fields are stored as given; this class never derives one from another.
	 */
	private double totalAfterTaxPrice;

	private double taxPrice;
	private double tax;
	/**
	 * Kept as an int code shared in form with TripHistory and VehicleType.
	 */
	private int unit;
	private double surgeTimeFee;
	private double waitingTimeCost;
	private double pricePerWaitingTime;
	private double surgeMultiplier;
	private double timePerCost;
	private double distancePerCost;
	private double tipAmount;
	private double tollAmount;
	private double basePrice;
	/**
	 * An int, unlike basePrice, which is a double, so fractional distances cannot be stored here.
	 */
	private int basePriceDistance;

	private double userMiscellaneousTaxAmount;
	private double userCityTaxAmount;
	private double providerMiscellaneousTaxAmount;
	private double providerCityTaxAmount;

	/**
	 * Percentage rates, kept beside the matching amount fields above; no conversion between rate
	 * and amount happens here.
	 */
	private double providerCityTaxPer;
	private double userCityTaxPer;

	/**
	 * Private so getInstance stays the only way to reach an Invoice.
	 */
	private Invoice() {

	}

	/**
	 * @return the invoice
	 */
	public static Invoice getInstance() {
		return invoice;
	}

	/**
	 * @return the cashPaymentRemain
	 */
	public double getCashPaymentRemain() {
		return cashPaymentRemain;
	}

	/**
	 * @param cashPaymentRemain
	 *            the cashPaymentRemain to set
	 */
	public void setCashPaymentRemain(double cashPaymentRemain) {
		this.cashPaymentRemain = cashPaymentRemain;
	}

	/**
	 * @return the cardPaymentRemain
	 */
	public double getCardPaymentRemain() {
		return cardPaymentRemain;
	}

	/**
	 * @param cardPaymentRemain
	 *            the cardPaymentRemain to set
	 */
	public void setCardPaymentRemain(double cardPaymentRemain) {
		this.cardPaymentRemain = cardPaymentRemain;
	}

	/**
	 * @return the walletAmount
	 */
	public double getWalletAmount() {
		return walletAmount;
	}

	/**
	 * @param walletAmount
	 *            the walletAmount to set
	 */
	public void setWalletAmount(double walletAmount) {
		this.walletAmount = walletAmount;
	}

	/**
	 * @return the remainPayAmount
	 */
	public double getRemainPayAmount() {
		return remainPayAmount;
	}

	/**
	 * @param remainPayAmount
	 *            the remainPayAmount to set
	 */
	public void setRemainPayAmount(double remainPayAmount) {
		this.remainPayAmount = remainPayAmount;
	}

	/**
	 * @return the invoiceNumber
	 */
	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	/**
	 * @param invoiceNumber
	 *            the invoiceNumber to set
	 */
	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/**
	 * @return the waitingTimeCost
	 */
	public double getWaitingTimeCost() {
		return waitingTimeCost;
	}

	/**
	 * @param waitingTimeCost
	 *            the waitingTimeCost to set
	 */
	public void setWaitingTimeCost(double waitingTimeCost) {
		this.waitingTimeCost = waitingTimeCost;
	}

	/**
	 * @return the surgeMultiplier
	 */
	public double getSurgeMultiplier() {
		return surgeMultiplier;
	}

	/**
	 * @param surgeMultiplier
	 *            the surgeMultiplier to set
	 */
	public void setSurgeMultiplier(double surgeMultiplier) {
		this.surgeMultiplier = surgeMultiplier;
	}

	/**
	 * @return the pricePerWaitingTime
	 */
	public double getPricePerWaitingTime() {
		return pricePerWaitingTime;
	}

	/**
	 * @param pricePerWaitingTime
	 *            the pricePerWaitingTime to set
	 */
	public void setPricePerWaitingTime(double pricePerWaitingTime) {
		this.pricePerWaitingTime = pricePerWaitingTime;
	}

	/**
	 * @return the totalWaitingTime
	 */
	public double getTotalWaitingTime() {
		return totalWaitingTime;
	}

	/**
	 * @param totalWaitingTime
	 *            the totalWaitingTime to set
	 */
	public void setTotalWaitingTime(double totalWaitingTime) {
		this.totalWaitingTime = totalWaitingTime;
	}

	/**
	 * @return the surgeTimeFee
	 */
	public double getSurgeTimeFee() {
		return surgeTimeFee;
	}

	/**
	 * @param surgeTimeFee
	 *            the surgeTimeFee to set
	 */
	public void setSurgeTimeFee(double surgeTimeFee) {
		this.surgeTimeFee = surgeTimeFee;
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
	 * @return the taxPrice
	 */
	public double getTaxPrice() {
		return taxPrice;
	}

	/**
	 * @param taxPrice
	 *            the taxPrice to set
	 */
	public void setTaxPrice(double taxPrice) {
		this.taxPrice = taxPrice;
	}

	/**
	 * @return the totalAfterTaxPrice
	 */
	public double getTotalAfterTaxPrice() {
		return totalAfterTaxPrice;
	}

	/**
	 * @param totalAfterTaxPrice
	 *            the totalAfterTaxPrice to set
	 */
	public void setTotalAfterTaxPrice(double totalAfterTaxPrice) {
		this.totalAfterTaxPrice = totalAfterTaxPrice;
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
	 * @return the timePerCost
	 */
	public double getTimePerCost() {
		return timePerCost;
	}

	/**
	 * @param timePerCost
	 *            the timePerCost to set
	 */
	public void setTimePerCost(double timePerCost) {
		this.timePerCost = timePerCost;
	}

	/**
	 * @return the distancePerCost
	 */
	public double getDistancePerCost() {
		return distancePerCost;
	}

	/**
	 * @param distancePerCost
	 *            the distancePerCost to set
	 */
	public void setDistancePerCost(double distancePerCost) {
		this.distancePerCost = distancePerCost;
	}

	/**
	 * @return the total
	 */
	public double getTotal() {
		return total;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(double total) {
		this.total = total;
	}

	/**
	 * @return the promoBonus
	 */
	public double getPromoBonus() {
		return promoBonus;
	}

	/**
	 * @param promoBonus
	 *            the promoBonus to set
	 */
	public void setPromoBonus(double promoBonus) {
		this.promoBonus = promoBonus;
	}

	/**
	 * @return the referralBonus
	 */
	public double getReferralBonus() {
		return referralBonus;
	}

	/**
	 * @param referralBonus
	 *            the referralBonus to set
	 */
	public void setReferralBonus(double referralBonus) {
		this.referralBonus = referralBonus;
	}

	/**
	 * @return the paymentMode
	 */
	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	/**
	 * @return the timeCost
	 */
	public double getTimeCost() {
		return timeCost;
	}

	/**
	 * @param timeCost
	 *            the timeCost to set
	 */
	public void setTimeCost(double timeCost) {
		this.timeCost = timeCost;
	}

	/**
	 * @return the distanceCost
	 */
	public double getDistanceCost() {
		return distanceCost;
	}

	/**
	 * @param distanceCost
	 *            the distanceCost to set
	 */
	public void setDistanceCost(double distanceCost) {
		this.distanceCost = distanceCost;
	}

	/**
	 * @return the time
	 */
	public double getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(double time) {
		this.time = time;
	}

	/**
	 * @return the distance
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(double distance) {
		this.distance = distance;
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

	public double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}

	/**
	 * @return the tollAmount
	 */
	public double getTollAmount() {
		return tollAmount;
	}

	/**
	 * @param toll
	 *            the tollAmount to set
	 */
	public void setTollAmount(double toll) {
		this.tollAmount = toll;
	}

	public double getUserMiscellaneousTaxAmount() {
		return userMiscellaneousTaxAmount;
	}

	public void setUserMiscellaneousTaxAmount(
			double userMiscellaneousTaxAmount) {
		this.userMiscellaneousTaxAmount = userMiscellaneousTaxAmount;
	}

	public double getUserCityTaxAmount() {
		return userCityTaxAmount;
	}

	public void setUserCityTaxAmount(double userCityTaxAmount) {
		this.userCityTaxAmount = userCityTaxAmount;
	}

	public double getProviderMiscellaneousTaxAmount() {
		return providerMiscellaneousTaxAmount;
	}

	public void setProviderMiscellaneousTaxAmount(
			double providerMiscellaneousTaxAmount) {
		this.providerMiscellaneousTaxAmount = providerMiscellaneousTaxAmount;
	}

	public double getProviderCityTaxAmount() {
		return providerCityTaxAmount;
	}

	public void setProviderCityTaxAmount(double providerCityTaxAmount) {
		this.providerCityTaxAmount = providerCityTaxAmount;
	}

	public double getUserCityTaxPer() {
		return userCityTaxPer;
	}

	public void setUserCityTaxPer(double userCityTaxPer) {
		this.userCityTaxPer = userCityTaxPer;
	}

	public double getProviderCityTaxPer() {
		return providerCityTaxPer;
	}

	public void setProviderCityTaxPer(double providerCityTaxPer) {
		this.providerCityTaxPer = providerCityTaxPer;
	}
}
