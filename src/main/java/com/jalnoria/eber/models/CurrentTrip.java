package com.jalnoria.eber.models;

/**
 * Process-wide state of the user's current trip; every caller of getInstance shares the same
 * object, so values stay until the next trip status, fare or provider reply overwrites them.
 */
public class CurrentTrip {

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static CurrentTrip currentTrip = new CurrentTrip();
	/**
	 * String fields stay null and numbers 0 until a reply sets them, so a 0 read before that is
	 * not a real value.
	 */
	private String tripNumber;
	private String serviceTypeId;
	private String providerId;
	private String srcAddress;
	private String destAddress;
	/**
	 * The source point is kept as doubles and the destination as strings, as the trip status
	 * reply is read.
	 */
	private double srcLatitude;
	/**
	 * A source point of 0.0, 0.0 cannot be told apart from one that was never set.
	 */
	private double srcLongitude;
	/**
	 * Destination coordinates are stored as given; nothing here parses or checks them.
	 */
	private String destLatitude;
	private String destLongitude;
	/**
	 * Status flags are ints as the server sends them: 1 for yes, 0 for no.
	 */
	private int isProviderAccepted;
	private int isProviderStatus;
	private int isProviderRated;
	private int isTripEnd;
	/**
	 * tip is a boolean, unlike the int flags above; it is false until set.
	 */
	private boolean tip;
	private int paymentMode;
	private int unit;
	private String currency;
	/**
	 * Amounts are doubles, so sums of them are not exact decimals: 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double total;
	private double promoPayment;
	private double referralPayment;
	private double totalAfterSurgeFees;
	private int isSurgeHour;
	private int isPromoUsed;
	private double cancellationFee;
	/**
	 * Held as a string while totalWaitTime and priceForWaitingTime are numbers; it is stored
	 * unparsed.
	 */
	private String waitingTimeStartAfterMinute;
	private double priceForWaitingTime;
	private int totalWaitTime;
	private double estimatedFareTotal;
	private double estimatedFareDistance;
	private int estimatedFareTime;
	/**
	 * Kept as unparsed strings, exactly as the reply gives them.
	 */
	private String serverTime;
	private String cityTimeZone;
	private String providerFirstName;
	private String providerLastName;
	private String providerProfileImage;
	private String providerPhone;
	/**
	 * Held apart from providerPhone; nothing here joins the two.
	 */
	private String phoneCountryCode;
	private String providerCarModal;
	private String providerCarNumber;
	/**
	 * The provider position is kept as strings.
	 */
	private String providerLatitude;
	private String providerLongitude;

	/**
	 * Private so getInstance stays the only way to reach a CurrentTrip.
	 */
	private CurrentTrip() {

	}

	/**
	 * @return the currentTrip
	 */
	public static CurrentTrip getInstance() {
		// Every call returns the same object, and no method here resets it, so a field the next
		// reply leaves out keeps the previous trip's value. The instance lives only in memory: if
		// Android ends the process, a new one starts with every field at its default. Nothing here
		// is synchronized or volatile, so the shown code gives no ordering between threads.
		return currentTrip;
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
	 * @param serviceTypeId
	 *            the serviceTypeId to set
	 */
	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	/**
	 * @param providerId
	 *            the providerId to set
	 */
	public void setProviderId(String providerId) {
		this.providerId = providerId;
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
	 * @param srcLatitude
	 *            the srcLatitude to set
	 */
	public void setSrcLatitude(double srcLatitude) {
		this.srcLatitude = srcLatitude;
	}

	/**
	 * @param srcLongitude
	 *            the srcLongitude to set
	 */
	public void setSrcLongitude(double srcLongitude) {
		this.srcLongitude = srcLongitude;
	}

	/**
	 * @param destLatitude
	 *            the destLatitude to set
	 */
	public void setDestLatitude(String destLatitude) {
		this.destLatitude = destLatitude;
	}

	/**
	 * @param destLongitude
	 *            the destLongitude to set
	 */
	public void setDestLongitude(String destLongitude) {
		this.destLongitude = destLongitude;
	}

	/**
	 * @return the isProviderAccepted
	 */
	public int getIsProviderAccepted() {
		return isProviderAccepted;
	}

	/**
	 * @param isProviderAccepted
	 *            the isProviderAccepted to set
	 */
	public void setIsProviderAccepted(int isProviderAccepted) {
		this.isProviderAccepted = isProviderAccepted;
	}

	/**
	 * @param isProviderStatus
	 *            the isProviderStatus to set
	 */
	public void setIsProviderStatus(int isProviderStatus) {
		this.isProviderStatus = isProviderStatus;
	}

	/**
	 * @return the isProviderRated
	 */
	public int getIsProviderRated() {
		return isProviderRated;
	}

	/**
	 * @param isProviderRated
	 *            the isProviderRated to set
	 */
	public void setIsProviderRated(int isProviderRated) {
		this.isProviderRated = isProviderRated;
	}

	/**
	 * @return the isTripEnd
	 */
	public int getIsTripEnd() {
		// Returns 0, the same as "not ended", before any reply sets it.
		return isTripEnd;
	}

	/**
	 * @param isTripEnd
	 *            the isTripEnd to set
	 */
	public void setIsTripEnd(int isTripEnd) {
		this.isTripEnd = isTripEnd;
	}

	/**
	 * @param tip
	 *            the tip to set
	 */
	public void setTip(boolean tip) {
		this.tip = tip;
	}

	/**
	 * @param paymentMode
	 *            the paymentMode to set
	 */
	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(int unit) {
		this.unit = unit;
	}

	/**
	 * @param currency
	 *            the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(double total) {
		// Stored as given; no rounding or sign check happens here.
		this.total = total;
	}

	/**
	 * @param promoPayment
	 *            the promoPayment to set
	 */
	public void setPromoPayment(double promoPayment) {
		this.promoPayment = promoPayment;
	}

	/**
	 * @param referralPayment
	 *            the referralPayment to set
	 */
	public void setReferralPayment(double referralPayment) {
		this.referralPayment = referralPayment;
	}

	/**
	 * @param totalAfterSurgeFees
	 *            the totalAfterSurgeFees to set
	 */
	public void setTotalAfterSurgeFees(double totalAfterSurgeFees) {
		this.totalAfterSurgeFees = totalAfterSurgeFees;
	}

	/**
	 * @param isSurgeHour
	 *            the isSurgeHour to set
	 */
	public void setIsSurgeHour(int isSurgeHour) {
		this.isSurgeHour = isSurgeHour;
	}

	/**
	 * @param isPromoUsed
	 *            the isPromoUsed to set
	 */
	public void setIsPromoUsed(int isPromoUsed) {
		this.isPromoUsed = isPromoUsed;
	}

	/**
	 * @param cancellationFee
	 *            the cancellationFee to set
	 */
	public void setCancellationFee(double cancellationFee) {
		this.cancellationFee = cancellationFee;
	}

	/**
	 * @param waitingTimeStartAfterMinute
	 *            the waitingTimeStartAfterMinute to set
	 */
	public void setWaitingTimeStartAfterMinute(String waitingTimeStartAfterMinute) {
		this.waitingTimeStartAfterMinute = waitingTimeStartAfterMinute;
	}

	/**
	 * @param priceForWaitingTime
	 *            the priceForWaitingTime to set
	 */
	public void setPriceForWaitingTime(double priceForWaitingTime) {
		this.priceForWaitingTime = priceForWaitingTime;
	}

	/**
	 * @param totalWaitTime
	 *            the totalWaitTime to set
	 */
	public void setTotalWaitTime(int totalWaitTime) {
		this.totalWaitTime = totalWaitTime;
	}

	/**
	 * @param estimatedFareTotal
	 *            the estimatedFareTotal to set
	 */
	public void setEstimatedFareTotal(double estimatedFareTotal) {
		this.estimatedFareTotal = estimatedFareTotal;
	}

	/**
	 * @param estimatedFareDistance
	 *            the estimatedFareDistance to set
	 */
	public void setEstimatedFareDistance(double estimatedFareDistance) {
		this.estimatedFareDistance = estimatedFareDistance;
	}

	/**
	 * @param estimatedFareTime
	 *            the estimatedFareTime to set
	 */
	public void setEstimatedFareTime(int estimatedFareTime) {
		this.estimatedFareTime = estimatedFareTime;
	}

	/**
	 * @param serverTime
	 *            the serverTime to set
	 */
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * @param cityTimeZone
	 *            the cityTimeZone to set
	 */
	public void setCityTimeZone(String cityTimeZone) {
		this.cityTimeZone = cityTimeZone;
	}

	/**
	 * @param providerFirstName
	 *            the providerFirstName to set
	 */
	public void setProviderFirstName(String providerFirstName) {
		this.providerFirstName = providerFirstName;
	}

	/**
	 * @param providerLastName
	 *            the providerLastName to set
	 */
	public void setProviderLastName(String providerLastName) {
		this.providerLastName = providerLastName;
	}

	/**
	 * @param providerProfileImage
	 *            the providerProfileImage to set
	 */
	public void setProviderProfileImage(String providerProfileImage) {
		this.providerProfileImage = providerProfileImage;
	}

	/**
	 * @param providerPhone
	 *            the providerPhone to set
	 */
	public void setProviderPhone(String providerPhone) {
		this.providerPhone = providerPhone;
	}

	/**
	 * @param phoneCountryCode
	 *            the phoneCountryCode to set
	 */
	public void setPhoneCountryCode(String phoneCountryCode) {
		this.phoneCountryCode = phoneCountryCode;
	}

	/**
	 * @param providerCarModal
	 *            the providerCarModal to set
	 */
	public void setProviderCarModal(String providerCarModal) {
		this.providerCarModal = providerCarModal;
	}

	/**
	 * @param providerCarNumber
	 *            the providerCarNumber to set
	 */
	public void setProviderCarNumber(String providerCarNumber) {
		this.providerCarNumber = providerCarNumber;
	}

	/**
	 * @param providerLatitude
	 *            the providerLatitude to set
	 */
	public void setProviderLatitude(String providerLatitude) {
		// Stored as a string; nothing here checks that it is a number.
		this.providerLatitude = providerLatitude;
	}

	/**
	 * @param providerLongitude
	 *            the providerLongitude to set
	 */
	public void setProviderLongitude(String providerLongitude) {
		this.providerLongitude = providerLongitude;
	}
}
